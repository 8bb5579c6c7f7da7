package app.fingerprint.lockscreen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppTest extends AppTestBase {

    @Test
    public void startShowsTheThreeTabs() {
        MainActivity main = startMain();
        assertEquals("Facebook", text(tab(main, 0).getView(), com.facebook.R.id.title));
        assertEquals("Instagram", text(tab(main, 1).getView(), com.facebook.R.id.title));
        assertEquals("Whatsapp", text(tab(main, 2).getView(), com.facebook.R.id.title));
        assertEquals("Login required", text(tab(main, 0).getView(), R.id.count));
    }
}
