package app.cache.lookup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen texts come from the server's language pack when it has one for the string's key, and
 * from the bundled strings otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PSAApplication.class)
public class ResourceCacheTest {

    @Test
    public void serverTextWinsOverTheBundledString() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceCache cache = ResourceCache.getInstance(context);
        cache.clearCache();
        assertEquals(context.getString(R.string.ok), cache.getString(R.string.ok));

        Map<String, String> pack = new HashMap<>();
        pack.put("OK", "Einverstanden");
        cache.saveCache(pack);
        assertEquals("Einverstanden", cache.getString(R.string.ok));
        // a string the pack has no text for keeps the bundled one
        assertEquals(context.getString(R.string.cancel), cache.getString(R.string.cancel));
        // the pack is kept in the table for the next start
        assertEquals("Einverstanden", new ResourceCacheDao(context).loadCache().get("OK"));
    }
}
