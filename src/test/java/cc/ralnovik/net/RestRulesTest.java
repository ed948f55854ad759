package cc.ralnovik.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

import cc.ralnovik.AppTestBase;
import standin.cms.StandInCms;

public class RestRulesTest extends AppTestBase {

    @Test
    public void getGivesTheStatusLineOnErrorAndPostTheBodyForAnyStatus() throws Exception {
        RestManager rest = RestManager.getInstance(mApp);
        // On an error status, get returns the status line instead of a body.
        assertEquals("HTTP/1.1 404 Not Found", rest.get("http://127.0.0.1/api/v2/nothing"));
        // without a known access token: 401, and no device object made of the answer
        assertNull(rest.getDevice());

        // postDevice returns a RestData with the status code and body even for a 401, so the
        // caller can read the error text.
        RestData refused = rest.postDevice(mApp, StandInCms.EMAIL, "wrong", "android", "1", "");
        assertEquals(401, refused.getStatusCode());
        assertEquals("wrong e-mail or password", new JSONObject(refused.getContent()).getString("error"));
        // the stand-in serves no invite: a 404 with a JSON error body is no invite sent
        assertFalse(rest.invite(StandInCms.EMAIL, "1"));
    }
}
