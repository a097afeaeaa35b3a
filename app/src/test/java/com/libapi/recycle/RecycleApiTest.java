/*
 * Exercises RecycleApi against a RecycleServer that each test starts on a free local port. Setup
 * sets the product id, points ApiConfig at that server's base URL and calls init with the
 * Robolectric application, so a test's calls go over HTTP to this server and the test can read
 * back what the server recorded. Setup must call init again for every test, because the final test
 * shows that init is what empties the stored check results. Teardown stops the server and then
 * clears the base URL.
 */
package com.libapi.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.model.ModelInfo;
import com.libapi.recycle.model.TouchCheckItem;
import com.libapi.recycle.modelreflact.Payway;
import com.renralia.stubs.server.Catalog;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecycleApiTest {
    private RecycleServer server;
    /**
     * Each test reaches this API only after setup has called init on it.
     */
    private final RecycleApi api = RecycleApi.getInstance();

    @Before
    public void startServer() throws IOException {
        // With port 0 the server binds any free port, so the base URL is read only after start,
        // when getBaseUrl can include the real port.
        server = new RecycleServer(0, Catalog.load(null));
        server.start();
        // The product id goes out with model uploads, and the second test checks that the server
        // received it as productId.
        ApiConfig.setProductId("1341");
        ApiConfig.setBaseUrl(server.getBaseUrl());
        api.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        ApiConfig.setBaseUrl(null);
    }

    @Test
    public void knownPhoneIsIdentified() throws Exception {
        String device = "{\"build\":{\"brand\":\"samsung\",\"model\":\"SM-G9730\",\"device\":\"beyond1\"}}";
        api.load(device);
        // The test expects the server's catalog to map this brand, model and device to id 1001.
        // The fields are nested under build here, and getDeviceInfo must return the same string
        // unchanged.
        assertEquals(1001, api.getModelInfo().getModelId());
        assertEquals("Samsung Galaxy S10", api.getModelInfo().getModelName());
        assertTrue(api.isAvailable());
        assertEquals(device, api.getDeviceInfo());
    }

    @Test
    public void unknownPhoneKeepsUnknownIdAndIsRecordedWhenUploaded() throws Exception {
        // Here the fields sit at the top level with no build object. The name still comes back as
        // given, while the id stays UNKNOWN_ID and isAvailable is false.
        api.load("{\"brand\":\"Acme\",\"model\":\"Foo 1\",\"device\":\"foo\"}");
        assertEquals(ModelInfo.UNKNOWN_ID, api.getModelInfo().getModelId());
        assertEquals("Foo 1", api.getModelInfo().getModelName());
        assertFalse(api.isAvailable());

        // An unidentified model can still be uploaded. The server keeps each upload as a JSON
        // object, so exactly one must be present, carrying the model and the product id set in
        // setup.
        assertTrue(api.uploadModel("Acme", "Foo 1", "foo"));
        List<JsonObject> uploaded = server.getUploadedModels();
        assertEquals(1, uploaded.size());
        assertEquals("Foo 1", uploaded.get(0).get("model").getAsString());
        assertEquals("1341", uploaded.get(0).get("productId").getAsString());
    }

    @Test
    public void serverDownFailsTheLoadAndLeavesNoModel() {
        // With the server stopped the request fails, so load must throw. After that there is no
        // model info, the API reports itself unavailable, and uploadModel returns false instead of
        // throwing.
        server.stop();
        try {
            api.load("{\"brand\":\"samsung\",\"model\":\"SM-G9730\"}");
            fail("load must throw when the server is down");
        } catch (Exception expected) {
        }
        assertNull(api.getModelInfo());
        assertFalse(api.isAvailable());
        assertFalse(api.uploadModel("Acme", "Foo 1", "foo"));
    }

    @Test
    public void paywayIsSavedWithTheServersIdAndABadOneRefused() {
        Payway payway = new Payway();
        payway.setRealName("Li Lei");
        payway.setAccount("lilei@example.com");
        payway.setType("alipay");
        // addPayway returns true and writes the id the server assigned back into this same object.
        // The first payway saved on a fresh server gets id 1.
        assertTrue(api.addPayway(payway));
        assertEquals(1, payway.getId());
        assertEquals("lilei@example.com", server.getPayways().get(0).get("account").getAsString());

        Payway unknown = new Payway();
        unknown.setRealName("Li Lei");
        unknown.setAccount("123");
        unknown.setType("cash");
        // A payway whose type is cash is refused with false, and the server's list stays at one
        // entry.
        assertFalse(api.addPayway(unknown));
        assertEquals(1, server.getPayways().size());
    }

    @Test
    public void checkResultsKeepOneResultPerKeyUnderEveryName() {
        // putResult, record and putCheckResult all write to one set of results. Writing touch a
        // second time keeps a single entry holding the latest value, "ok". That entry keeps its
        // first place, ahead of wifi, which was added later.
        api.putResult("touch", "no");
        api.record("wifi", "ok");
        api.putCheckResult("touch", "ok");
        List<TouchCheckItem> items = api.getCheckResults().getItems();
        assertEquals(2, items.size());
        assertEquals("touch", items.get(0).getType());
        assertEquals("ok", items.get(0).getResult());
        assertEquals("wifi", items.get(1).getType());

        // A second init empties the results that were put above.
        api.init(RuntimeEnvironment.getApplication());
        assertTrue(api.getCheckResults().getItems().isEmpty());
    }
}
