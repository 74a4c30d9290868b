package com.ixnorex.messenger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The hosts the app talks to (README: hosts/start), as the other side of a test: the backend
 * stand-in's own endpoints for what a person or another phone would do, and other phones on the
 * XMPP server through Smack.
 */
public final class Hosts {

    private static final Random RANDOM = new Random();

    /** A French mobile number in the 00… form the app uses, new for each call. */
    public static String newNumber() {
        return String.format("00336%08d", RANDOM.nextInt(100000000));
    }

    /** Signs a number up with the backend as another phone would; returns its password (code). */
    public static String signUp(String number, String pushToken) throws Exception {
        post("inscriptioneja", "numero=" + number + "&lang=fr");
        String code = smsCode(number);
        post("validationeja", "numero=" + number + "&codetovalid=" + code + "&typedevice=android&token="
                + URLEncoder.encode(pushToken, "UTF-8"));
        return code;
    }

    /** The code in the last SMS the backend would have sent to the number. */
    public static String smsCode(String number) throws Exception {
        return JsonParser.parseString(get("sms?numero=" + number)).getAsJsonObject().get("code").getAsString();
    }

    /** The pushes the backend relayed to a device token since the last call, as GCM data. */
    public static List<Map<String, String>> pushes(String token) throws Exception {
        JsonArray list = JsonParser.parseString(get("pushes?token=" + URLEncoder.encode(token, "UTF-8")))
                .getAsJsonObject().getAsJsonArray("pushes");
        List<Map<String, String>> pushes = new ArrayList<>();
        for (JsonElement push : list) {
            Map<String, String> data = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : push.getAsJsonObject().entrySet()) {
                data.put(entry.getKey(), entry.getValue().getAsString());
            }
            pushes.add(data);
        }
        return pushes;
    }

    /** Another phone, logged in to the XMPP server with its number and password. */
    public static XMPPTCPConnection phone(String number, String password) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(number, password).setServiceName(AppUtils.chatHost)
                .setHost(AppUtils.xmppHost).setPort(AppUtils.xmppPort).setResource("phone").build());
        connection.connect();
        connection.login();
        return connection;
    }

    public static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppUtils.webUrl + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(read(http)).getAsJsonObject();
    }

    public static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(AppUtils.webUrl + path).openConnection());
    }

    private static String read(HttpURLConnection http) throws Exception {
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
