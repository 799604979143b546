package net.ixtetra.subway.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server part (stubs/): the Wi-Fi endpoints of SubwayServer (/apis/station/apenc,
 * /apis/nowStation, /apis/wifi), answered from access-points.json beside this file (the access
 * points heard at each station). The app sends its scans AES encoded (app/util/CryptoUtil: CBC,
 * PKCS5, key and IV the UTF-8 bytes of the app's "key" string resource padded with zeros to 16)
 * and compares access points as MD5 of that key text + BSSID (app/util/Md5Util); the key text is
 * read from the app's own resource file.
 */
final class AccessPoints {

    static final String DATA_FILE = "stubs/net/ixtetra/subway/server/access-points.json";
    static final String APP_STRINGS = "src/main/res/values/strings.xml";

    private static final Pattern BSSID = Pattern.compile("(?:[0-9a-f]{2}:){5}[0-9a-f]{2}", Pattern.CASE_INSENSITIVE);

    public String _about;
    public Map<String, List<AccessPoint>> stations;

    public static class AccessPoint { public String bssid, ssid; }

    private static AccessPoints loaded;
    private transient String key;

    private AccessPoints() {
    }

    /** For each asked station, in the order asked: its id and the hashes of its access points. */
    static List<Object> apEnc(String body) {
        AccessPoints aps = get();
        List<Object> out = new ArrayList<>();
        for (String id : body.split(",")) {
            List<String> hashes = new ArrayList<>();
            for (AccessPoint ap : aps.stations.getOrDefault(id.trim(), List.of())) hashes.add(md5(aps.key + ap.bssid));
            out.add(Map.of(id.trim(), hashes));
        }
        return out;
    }

    /** Stations where the scan's access points are heard, those with the most first. */
    static List<String> stationsByAps(SubwayData data, String body) {
        AccessPoints aps = get();
        List<String> heard = new ArrayList<>();
        Matcher m = BSSID.matcher(aps.decode(body));
        while (m.find()) heard.add(m.group().toLowerCase(Locale.ROOT));
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Map.Entry<String, List<AccessPoint>> e : aps.stations.entrySet()) {
            if (data.station(e.getKey()) == null) continue;
            int n = 0;
            for (AccessPoint ap : e.getValue()) if (heard.contains(ap.bssid.toLowerCase(Locale.ROOT))) n++;
            if (n > 0) count.put(e.getKey(), n);
        }
        List<String> out = new ArrayList<>(count.keySet());
        out.sort(Comparator.comparing(count::get, Comparator.reverseOrder()));
        return out;
    }

    /** The app's scan text from its AES body; a body that is not one reads as empty. */
    private String decode(String body) {
        byte[] k = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, k, 0, Math.min(given.length, k.length));
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
            return new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Read once, like SubwayData: from the project folder SubwayServer finds. */
    private static synchronized AccessPoints get() {
        if (loaded == null) {
            Path base = SubwayServer.findBase();
            try (Reader reader = Files.newBufferedReader(base.resolve(DATA_FILE), StandardCharsets.UTF_8)) {
                AccessPoints aps = new Gson().fromJson(reader, AccessPoints.class);
                Matcher m = Pattern.compile("<string name=\"key\">([^<]*)</string>")
                        .matcher(new String(Files.readAllBytes(base.resolve(APP_STRINGS)), StandardCharsets.UTF_8));
                aps.key = m.find() ? m.group(1) : "";
                loaded = aps;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return loaded;
    }
}
