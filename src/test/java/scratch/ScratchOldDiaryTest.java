package scratch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.app.Application;
@RunWith(RobolectricTestRunner.class)
public class ScratchOldDiaryTest {
    @Test public void t() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("S1 " + app.getExternalFilesDir(null) + " | " + app.getExternalFilesDir("/stu") + " | " + app.getExternalFilesDir("//stu") + " | " + app.getExternalFilesDir("/") + " | " + android.os.Environment.getDataDirectory());
        System.out.println("S2 " + java.util.Arrays.toString(app.getAssets().list("h5")) + " " + java.util.Arrays.toString(app.getAssets().list("h5/stu0")) + " " + java.util.Arrays.toString(app.getAssets().list("")));
        System.out.println("S3 " + com.garvitec.android.camera45.utils.BitmapUtils2.getStorageDir(app, "/stu") + " | " + com.garvitec.android.camera45.utils.FileUtils.getStoragePath(app, "/stu"));
    }
}
