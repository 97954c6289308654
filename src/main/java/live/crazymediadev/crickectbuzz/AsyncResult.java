/*
 * Callback that receives the parsed JSON once a download finishes.
 */
package live.crazymediadev.crickectbuzz;

import org.json.JSONObject;

interface AsyncResult {
    void onResult(final JSONObject object);
}
