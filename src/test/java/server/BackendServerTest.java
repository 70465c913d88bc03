package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackendServerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception { server = BackendServer.start(0); }

    @After
    public void tearDown() { server.stop(); }

    @Test
    public void loginFindsTheUserThatUpdateChanged() throws Exception {
        JsonObject first = get("login_qq.json.php?from=weixin&openid=o1&nickname=Tom&gender=1");
        assertEquals(0, first.get("actype").getAsInt());
        int id = first.get("id").getAsInt();
        assertEquals(0, get("user_update.php?uid=" + id + "&nick=Ann&gender=0&birthday=2015-01-02").get("err").getAsInt());
        JsonObject again = get("login_qq.json.php?from=weixin&openid=o1&nickname=Tom&gender=1");
        assertEquals(id, again.get("id").getAsInt());
        assertEquals("Ann", again.get("name").getAsString());
        assertEquals("2015-01-02", again.get("birthday").getAsString());
        assertEquals(1, again.get("actype").getAsInt());
    }

    @Test
    public void diaryAddShowsInFurtherAndPoiTotal() throws Exception {
        int uid = get("login_qq.json.php?from=qq&openid=o2&nickname=Kim").get("id").getAsInt();
        JsonObject added = upload("diary_add.php", "user_id=" + uid + "&location_id=2&comment=hi&lat=31.2272&lon=121.4921&emoji=emoji_1", png(0x336699));
        int uuid = added.get("uuid").getAsInt();
        JsonArray further = get("diary_further.json.php?uid=" + uid + "&loc_id=2").getAsJsonArray("list");
        assertEquals("Kim", further.get(0).getAsJsonObject().get("nick").getAsString());
        JsonObject nearest = get("poi_list.php?uid=" + uid + "&lat=31.2272&lon=121.4921&p=1").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, nearest.get("id").getAsInt());
        assertEquals(1, nearest.get("diary_total").getAsInt());
        get("diary_status_update.php?uid=" + uid + "&uuid=" + uuid + "&status=delete");
        assertEquals(0, get("diary_further.json.php?uid=" + uid + "&loc_id=2").getAsJsonArray("list").size());
    }

    @Test
    public void friendsAreAddedOnceBothWaysAndDeleted() throws Exception {
        int a = get("login_qq.json.php?from=qq&openid=a").get("id").getAsInt();
        int b = get("login_qq.json.php?from=qq&openid=b").get("id").getAsInt();
        assertEquals(0, get("user_friend_add.php?uid=" + a + "&fid=" + b).get("err").getAsInt());
        assertEquals(2, get("user_friend_add.php?uid=" + a + "&fid=" + b).get("err").getAsInt());
        assertEquals(2, get("user_friend_add.php?uid=" + a + "&fid=" + a).get("err").getAsInt());
        assertEquals(a, get("user_friend_list.php?uid=" + b).getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(0, get("user_friend_del.php?uid=" + b + "&fid=" + a).get("err").getAsInt());
        assertEquals(0, get("user_friend_list.php?uid=" + a).getAsJsonArray("list").size());
    }

    @Test
    public void poiListIsPagedByDistance() throws Exception {
        JsonArray p1 = get("poi_list.php?uid=0&lat=31.2237&lon=121.4453&p=1").getAsJsonArray("list");
        assertEquals(6, p1.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(0, p1.get(0).getAsJsonObject().get("distance").getAsInt());
        for (int i = 1; i < p1.size(); i++)
            assertTrue(p1.get(i).getAsJsonObject().get("distance").getAsInt() >= p1.get(i - 1).getAsJsonObject().get("distance").getAsInt());
        JsonArray p2 = get("poi_list.php?uid=0&lat=31.2237&lon=121.4453&p=2").getAsJsonArray("list");
        assertEquals(6, p1.size() + p2.size());
        assertEquals(0, get("poi_list.php?uid=0&lat=31.2237&lon=121.4453&p=3").getAsJsonArray("list").size());
    }

    @Test
    public void plantLabelFollowsTheImage() throws Exception {
        int uid = get("login_qq.json.php?from=qq&openid=c").get("id").getAsInt();
        assertEquals(2, upload("stu/plant_label.php?r=1", "uid=" + uid, png(0xf2c230)).getAsJsonArray("classify").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(5, upload("stu/plant_label.php?r=2", "uid=" + uid, png(0x2f7a3a)).getAsJsonArray("classify").get(0).getAsJsonObject().get("id").getAsInt());
    }

    private JsonObject get(String path) throws Exception {
        return read((HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/rest_v16/" + path).openConnection());
    }

    private JsonObject upload(String path, String fields, byte[] file) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/rest_v16/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            for (String kv : fields.split("&"))
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + kv.split("=")[0] + "\"\r\n\r\n" + kv.split("=")[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write("--XyZ\r\nContent-Disposition: form-data; name=\"file_0\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(file);
            out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
