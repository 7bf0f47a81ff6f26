// Stands in for the server that receives app events: nothing leaves the device; it answers each
// request with the number of events it carried.
package wire

import org.json.JSONObject

object EventEndpoint {
    fun post(path: String, body: JSONObject): JSONObject = JSONObject().put("path", path).put("received", body.getJSONArray("events").length())
}
