package com.obrirex.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend, on this machine: the endpoints that ServerAPIs calls, with the
 * accounts, doctors and specialities held in memory. Every answer is computed from the request
 * and that state, in the JSON names of the app's models. Sign-in tokens go out in the AUTH_TOKEN
 * response header. OTPs, which the real backend texts to the phone, are logged and kept for
 * {@link #otpFor(String)}. Also serves the stand-in S3 storage under /s3/.
 */
public class StubBackend {

    /** An account, keyed by mobile number; a doctor is an account that registered as one. */
    public static class Account {
        public final int userId;
        public String mobile;
        public String name = "User";
        public String salutation = "";
        public String email = "";
        public String password;
        public String photo = "";
        public String isDoctor = "0";
        public String isApproved = "0";
        public String isOnline = "0";
        public int cityId;
        public String city = "";
        public String allowNewUser = "1";
        public double kccBalance;
        /** A doctor's earnings not yet withdrawn. */
        public double earnings;
        public boolean paytmLinked;
        public double paytmBalance;
        public String citrusToken;
        public int promoCash;
        public final java.util.Set<String> promosUsed = new java.util.HashSet<>();
        public final List<Map<String, Object>> qualifications = new ArrayList<>();
        public final List<Map<String, Object>> workplaces = new ArrayList<>();
        public final java.util.Set<Integer> blocked = ConcurrentHashMap.newKeySet();
        public final java.util.Set<Integer> favourites = new java.util.LinkedHashSet<>();
        public String area = "";
        public String experience = "0";
        public String perMinCharges = "10";
        public String registrationNo = "";
        public List<String> specialityIds = new ArrayList<>();
        public final Map<String, Object> appDetails = new HashMap<>();

        Account(int userId, String mobile) {
            this.userId = userId;
            this.mobile = mobile;
        }
    }

    /** A speciality: id, name, photo and the order in which the main screen shows it. */
    public static class Speciality {
        public final int id;
        public final String name;
        public final int priority;

        Speciality(int id, String name, int priority) {
            this.id = id;
            this.name = name;
            this.priority = priority;
        }
    }

    /** A call between a patient and a doctor. */
    public static class CallRecord {
        public final int patientId;
        public final int doctorId;
        public final String startedOn;
        public int duration;

        CallRecord(int patientId, int doctorId, String startedOn) {
            this.patientId = patientId;
            this.doctorId = doctorId;
            this.startedOn = startedOn;
        }
    }

    /** A patient's request that an offline doctor call back. */
    public static class CallbackRequest {
        public final int id;
        public final int patientId;
        public final int doctorId;
        public final String requestedOn;

        CallbackRequest(int id, int patientId, int doctorId, String requestedOn) {
            this.id = id;
            this.patientId = patientId;
            this.doctorId = doctorId;
            this.requestedOn = requestedOn;
        }
    }

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: path parts, query, form fields, headers and the signed-in account. */
    class Request {
        final String method;
        final String rawPath;
        final String[] parts;
        final Map<String, String> query;
        final Map<String, String> form;
        final byte[] body;
        final String token;
        final Map<String, String> replyHeaders = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            rawPath = exchange.getRequestURI().getRawPath();
            parts = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            query = parse(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
            token = exchange.getRequestHeaders().getFirst("AUTH_TOKEN");
        }

        Account account() {
            Integer id = token == null ? null : tokens.get(token);
            return id == null ? null : accountsById.get(id);
        }

        String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** The parts of a multipart body by name; a later part of the same name wins. */
        Map<String, byte[]> parts() {
            Map<String, byte[]> parts = new HashMap<>();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("--");
            if (start < 0) {
                return parts;
            }
            String boundary = text.substring(start, text.indexOf("\r\n", start));
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                    continue;
                }
                String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
            return parts;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<Integer, Account> accountsById = new ConcurrentHashMap<>();
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    final Map<String, String> otps = new ConcurrentHashMap<>();
    final List<Speciality> specialities = Collections.synchronizedList(new ArrayList<Speciality>());
    final List<CallRecord> calls = Collections.synchronizedList(new ArrayList<CallRecord>());
    final List<CallbackRequest> callbackRequests = Collections.synchronizedList(new ArrayList<CallbackRequest>());
    final Map<Integer, String> cities = new LinkedHashMap<>();
    final Map<String, Integer> symptoms = new LinkedHashMap<>();
    /** Pending friend requests, one per "patient-doctor" pair, with the time each was made. */
    final Map<String, String> friendRequests = Collections.synchronizedMap(new java.util.LinkedHashMap<String, String>());
    final java.util.Set<String> friends = ConcurrentHashMap.newKeySet();
    final Map<Integer, Map<String, String>> ratings = new ConcurrentHashMap<>();
    final Map<String, List<RelayRoutes.Message>> channels = new ConcurrentHashMap<>();
    final java.util.Set<String> listening = ConcurrentHashMap.newKeySet();
    final Map<String, List<String>> pushChannels = new ConcurrentHashMap<>();
    final List<Map<String, String>> withdrawals = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final Map<String, Integer> promoCodes = new ConcurrentHashMap<>();
    final Map<String, Integer> paytmStates = new ConcurrentHashMap<>();
    final Map<String, String> paytmMobiles = new ConcurrentHashMap<>();
    final List<Map<String, Object>> blogs = new ArrayList<>();
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);
    private int minimumVersion = 0;
    /**
     * While above 0, each request under outagePath gets this HTTP status with no body; while -1,
     * its connection drops.
     */
    public volatile int outage;
    public volatile String outagePath = "/";
    private int latestVersion = 0;

    public StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        String[] names = {"Cardiology", "Dermatology", "General Physician", "Gynaecology", "Neurology",
                "Orthopaedics", "Paediatrics", "Psychiatry", "ENT"};
        for (int i = 0; i < names.length; i++) {
            specialities.add(new Speciality(i + 1, names[i], i + 1));
        }
        String[] cityNames = {"Bengaluru", "Delhi", "Mumbai", "Chennai", "Pune"};
        for (int i = 0; i < cityNames.length; i++) {
            cities.put(i + 1, cityNames[i]);
        }
        String[][] symptomList = {{"Fever", "3"}, {"Chest pain", "1"}, {"Skin rash", "2"}, {"Headache", "5"},
                {"Joint pain", "6"}, {"Ear ache", "9"}, {"Anxiety", "8"}};
        for (String[] symptom : symptomList) {
            symptoms.put(symptom[0], Integer.parseInt(symptom[1]));
        }
        StartRoutes.register(this);
        AccountRoutes.register(this);
        DoctorRoutes.register(this);
        BlogRoutes.register(this);
        DoctorSideRoutes.register(this);
        CallRoutes.register(this);
        WalletRoutes.register(this);
        RelayRoutes.register(this);
    }

    public StubBackend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app at this backend: its API, the chat relay and the campaign-cash service. */
    public StubBackend pointAppHere() {
        System.setProperty("obrirex.server", url());
        System.setProperty("obrirex.pubnub", url());
        System.setProperty("obrirex.coupons", url() + "/cms_api.asmx/FetchCampaignBalance");
        return this;
    }

    /** The base URL of this backend. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Makes an account as sign-up does, with a password when one is given. */
    public Account addAccount(String mobile, String name, String password) {
        Account account = account(mobile);
        account.name = name;
        account.password = password;
        return account;
    }

    /** A doctor as registration and the backend's approval leave one. */
    public Account addDoctor(String mobile, String name, int specialityId, int cityId) {
        Account doctor = addAccount(mobile, name, null);
        doctor.isDoctor = "1";
        doctor.isApproved = "1";
        doctor.specialityIds.add(String.valueOf(specialityId));
        doctor.cityId = cityId;
        doctor.city = cities.get(cityId);
        return doctor;
    }

    /** The backend's staff approve a registered doctor, who then shows in the lists. */
    public void approveDoctor(int userId) {
        accountsById.get(userId).isApproved = "1";
    }

    boolean isFriend(Account patient, Account doctor) {
        return friends.contains(patient.userId + "-" + doctor.userId);
    }

    /** Friend requests waiting for this doctor's answer. */
    public int pendingRequestsOf(Account doctor) {
        int count = 0;
        for (String pair : new ArrayList<>(friendRequests.keySet())) {
            count += pair.endsWith("-" + doctor.userId) ? 1 : 0;
        }
        return count;
    }

    /** Callback requests waiting for this doctor. */
    public int callbackRequestsOf(Account doctor) {
        int count = 0;
        for (CallbackRequest request : new ArrayList<>(callbackRequests)) {
            count += request.doctorId == doctor.userId ? 1 : 0;
        }
        return count;
    }

    List<RelayRoutes.Message> channel(String subKey, String channel) {
        List<RelayRoutes.Message> messages = channels.computeIfAbsent(subKey + "/" + channel,
                k -> Collections.synchronizedList(new ArrayList<RelayRoutes.Message>()));
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** Publishes on the relay as a PubNub client would; returns the message's timetoken. */
    public long publish(String subKey, String channel, Object message) {
        long tt = RelayRoutes.timetoken();
        channels.computeIfAbsent(subKey + "/" + channel, k -> Collections.synchronizedList(new ArrayList<RelayRoutes.Message>()))
                .add(new RelayRoutes.Message(tt, message));
        return tt;
    }

    /** Whether a client is polling the channel for new messages. */
    public boolean isListening(String subKey, String channel) {
        return listening.contains(subKey + "/" + channel);
    }

    /** The messages published on a channel, oldest first, as JSON text. */
    public List<String> messages(String subKey, String channel) {
        List<String> texts = new ArrayList<>();
        for (RelayRoutes.Message message : channel(subKey, channel)) {
            texts.add(gson.toJson(message.body));
        }
        return texts;
    }

    /** Withdrawals that doctors asked for, as their forms were sent. */
    public List<Map<String, String>> withdrawals() {
        return new ArrayList<>(withdrawals);
    }

    /** The calls the telephony provider placed, oldest first. */
    public List<CallRecord> calls() {
        return new ArrayList<>(calls);
    }

    /** A rating the app sent for a call, by its communication id. */
    public Map<String, String> rating(int communicationId) {
        return ratings.get(communicationId);
    }

    /** Approved doctors of a speciality, as the find-a-doctor lists show them. */
    public List<Account> doctorsIn(String specialityId) {
        List<Account> doctors = new ArrayList<>();
        for (Account doctor : doctors()) {
            if (doctor.specialityIds.contains(specialityId)) {
                doctors.add(doctor);
            }
        }
        return doctors;
    }

    /** Approved doctors in the order they joined. */
    List<Account> doctors() {
        List<Account> doctors = new ArrayList<>();
        for (Account account : accountsById.values()) {
            if (account.isDoctor.equals("1") && account.isApproved.equals("1")) {
                doctors.add(account);
            }
        }
        doctors.sort(java.util.Comparator.comparingInt(a -> a.userId));
        return doctors;
    }

    String specialityName(String id) {
        for (Speciality speciality : specialities) {
            if (String.valueOf(speciality.id).equals(id)) {
                return speciality.name;
            }
        }
        return "";
    }

    /** A session token for the account, as a sign-in hands out. */
    public String tokenFor(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.userId);
        return token;
    }

    /** The account of this mobile number, if there is one. */
    public Account find(String mobile) {
        return accounts.get(mobile);
    }

    /** The OTP last sent to this mobile number, as the phone would receive it. */
    public String otpFor(String mobile) {
        return otps.get(mobile);
    }

    /** Versions below minimum must update; versions below latest may. */
    public void setAppVersions(int minimum, int latest) {
        minimumVersion = minimum;
        latestVersion = latest;
    }

    int upgradeRequirement(int version) {
        return version < minimumVersion ? 2 : version < latestVersion ? 1 : 0;
    }

    Account account(String mobile) {
        Account account = accounts.get(mobile);
        if (account == null) {
            account = new Account(ids.incrementAndGet(), mobile);
            accounts.put(mobile, account);
            accountsById.put(account.userId, account);
        }
        return account;
    }

    void signIn(Account account, Request request) {
        request.replyHeaders.put("AUTH_TOKEN", tokenFor(account));
    }

    /** Makes and "texts" a new OTP for this number, as the app's generateOTP request does. */
    public String sendOtp(String mobile) {
        String otp = String.format("%04d", (int) (Math.random() * 10000));
        otps.put(mobile, otp);
        System.out.println("StubBackend: OTP for " + mobile + " is " + otp);
        return otp;
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> status(int status, String msg) {
        return map("status", status, "msg", msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (outage != 0 && exchange.getRequestURI().getPath().startsWith(outagePath)) {
                if (outage > 0) exchange.sendResponseHeaders(outage, -1);
                return;
            }
            Request request = new Request(exchange);
            Handler handler = find(request);
            Object reply = handler == null ? null : handler.handle(request);
            byte[] out;
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            } else {
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            for (Map.Entry<String, String> header : request.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Exact paths first, then paths whose last part is a parameter, written "{}". */
    private Handler find(Request request) {
        String path = String.join("/", request.parts);
        Handler handler = routes.get(request.method + " " + path);
        if (handler == null && request.parts.length > 1) {
            String prefix = path.substring(0, path.lastIndexOf('/'));
            handler = routes.get(request.method + " " + prefix + "/{}");
        }
        if (handler == null) {
            handler = routes.get(request.method + " " + request.parts[0] + "/**");
        }
        return handler;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the backend on the port given (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StubBackend backend = new StubBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("StubBackend on " + backend.url());
    }
}
