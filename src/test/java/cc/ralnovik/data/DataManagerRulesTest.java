package cc.ralnovik.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import cc.ralnovik.AppTestBase;

public class DataManagerRulesTest extends AppTestBase {

    @Test
    public void documentNeedsUpdateOnlyWhenItsVersionDiffersFromThePlayingOne() throws Exception {
        // With nothing played yet, even version 0 counts as new.
        assertTrue("nothing played yet", DataParser.needUpdate(new JSONObject("{\"version\":0}")));
        DataManager.sDataCurrent.setVersion(3);
        assertFalse(DataParser.needUpdate(new JSONObject("{\"version\":3}")));
        // The version is read either at the top level or inside "device".
        assertFalse(DataParser.needUpdate(new JSONObject("{\"device\":{\"version\":3}}")));
        assertTrue(DataParser.needUpdate(new JSONObject("{\"version\":4}")));
        assertTrue(DataParser.needUpdate(new JSONObject("{\"device\":{\"version\":2}}")));
        // A document without a version never asks for an update.
        assertFalse("no version", DataParser.needUpdate(new JSONObject("{\"name\":\"t\"}")));
    }
}
