/*
 * Registers the routes that answer PubNub-style publish, subscribe, history and push calls from
 * in-memory message lists keyed by subscribe key and channel, plus S3-style object storage by raw
 * path and a per-account block list; publish appends to a list through the backend, and subscribe
 * then polls those lists for timetokens newer than the client's.
 */
package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The part of the PubNub service that the chat uses, as a relay on this machine: publish,
 * subscribe (long polls), history and push registration, per key set and channel, in the
 * protocol of the com.pubnub:pubnub 3.7 client. Also the S3 stand-in's object storage and the
 * backend's list of users each account blocked.
 */
class RelayRoutes {

    /** A published message and its timetoken. */
    static class Message {
        final long timetoken;
        final Object body;

        Message(long timetoken, Object body) {
            this.timetoken = timetoken;
            this.body = body;
        }
    }

    private static final Object LOCK = new Object();
    private static long last;

    /** Timetokens are tenths of microseconds and never repeat. */
    static long timetoken() {
        synchronized (LOCK) {
            last = Math.max(last + 1, System.currentTimeMillis() * 10000);
            return last;
        }
    }

    static void register(final StubBackend b) {
        // Only the subscribe key and channel are read from the path, so the publish key and
        // signature are ignored, where PubNub refuses a publish with an unknown key.
        b.route("GET", "publish/**", r -> {
            String[] raw = r.rawPath.split("/", 8);
            String message = URLDecoder.decode(raw[7], "UTF-8");
            long tt = b.publish(raw[3], raw[5], new JsonParser().parse(message));
            return new Object[]{1, "Sent", String.valueOf(tt)};
        });

        b.route("GET", "v2/**", r -> {
            if (r.parts[1].equals("subscribe")) {
                return subscribe(b, r.parts[2], r.parts[3].split(","), Long.parseLong(r.param("tt")));
            }
            if (r.parts[1].equals("history")) {
                return history(b, r.parts[3], r.parts[5], r);
            }
            return map("status", 200, "message", "OK", "service", "Presence");
        });

        b.route("GET", "v1/**", r -> {
            List<String> channels = b.pushChannels.computeIfAbsent(r.parts[5], k -> Collections.synchronizedList(new ArrayList<String>()));
            if (r.param("add") != null) {
                Collections.addAll(channels, r.param("add").split(","));
            }
            if (r.param("remove") != null) {
                for (String channel : r.param("remove").split(",")) {
                    channels.remove(channel);
                }
            }
            return new Object[]{1, "Modified Channels"};
        });

        b.route("PUT", "s3/**", r -> {
            b.objects.put(r.rawPath, r.body);
            return status(1, "Stored");
        });
        b.route("GET", "s3/**", r -> b.objects.get(r.rawPath));

        b.route("GET", "user/blockList", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            List<String> blocked = new ArrayList<>();
            for (int id : me.blocked) {
                blocked.add("" + id);
            }
            return map("status", 1, "blockUserList", blocked);
        });

        b.route("POST", "user/blockUser", r -> {
            StubBackend.Account me = r.account();
            StubBackend.Account other = b.accountsById.get(Integer.parseInt(r.param("block_user_id")));
            if (me == null || other == null) {
                return status(0, me == null ? "Invalid token" : "No such user");
            }
            me.blocked.add(other.userId);
            return status(1, other.name + " is blocked");
        });
    }

    /** Answers at once with what is newer than tt, or waits a little for it. */
    private static Object subscribe(StubBackend b, String subKey, String[] channels, long tt) throws InterruptedException {
        for (String channel : channels) {
            if (tt != 0) {
                b.listening.add(subKey + "/" + channel);
            }
        }
        if (tt == 0) {
            return map("t", map("t", String.valueOf(timetoken()), "r", 1), "m", new ArrayList<>());
        }
        // Waits at most one second before an empty answer, where PubNub holds a subscribe open for
        // minutes.
        long end = System.currentTimeMillis() + 1000;
        List<Map<String, Object>> found = new ArrayList<>();
        long newest = tt;
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            for (String channel : channels) {
                for (Message message : b.channel(subKey, channel)) {
                    if (message.timetoken > tt) {
                        found.add(map("a", "1", "f", 0, "p", map("t", String.valueOf(message.timetoken), "r", 1),
                                "k", subKey, "c", channel, "d", message.body, "b", channel));
                        newest = Math.max(newest, message.timetoken);
                    }
                }
            }
            if (found.isEmpty()) {
                Thread.sleep(20);
            }
        }
        return map("t", map("t", String.valueOf(newest), "r", 1), "m", found);
    }

    /**
     * The newest count messages before start (or from end on, oldest first, when reverse), each
     * with its timetoken, then the first and last timetokens of the page.
     */
    private static Object history(StubBackend b, String subKey, String channel, StubBackend.Request r) {
        int count = r.param("count") == null ? 100 : Integer.parseInt(r.param("count"));
        long start = r.param("start") == null ? Long.MAX_VALUE : Long.parseLong(r.param("start"));
        long from = r.param("end") == null ? 0 : Long.parseLong(r.param("end"));
        List<Message> in = new ArrayList<>();
        for (Message message : b.channel(subKey, channel)) {
            if (message.timetoken < start && message.timetoken >= from) {
                in.add(message);
            }
        }
        List<Message> page = "true".equals(r.param("reverse")) ? in.subList(0, Math.min(count, in.size()))
                : in.subList(Math.max(0, in.size() - count), in.size());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Message message : page) {
            rows.add(map("message", message.body, "timetoken", message.timetoken));
        }
        long first = page.isEmpty() ? 0 : page.get(0).timetoken;
        long lastTt = page.isEmpty() ? 0 : page.get(page.size() - 1).timetoken;
        return new Object[]{rows, first, lastTt};
    }
}
