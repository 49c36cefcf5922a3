package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Calls and the requests around them. The call itself is placed by the backend's telephony
 * provider, which is not rebuilt here: a call is recorded as the provider would report it.
 */
class CallRoutes {

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static void register(final StubBackend b) {
        b.route("GET", "user/call", r -> {
            StubBackend.Account me = r.account();
            StubBackend.Account other = b.accountsById.get(Integer.parseInt(r.param("doctor")));
            if (me == null || other == null) {
                return status(0, me == null ? "Invalid token" : "No such user");
            }
            boolean doctorCalls = me.isDoctor.equals("1") && !other.isDoctor.equals("1");
            StubBackend.Account doctor = doctorCalls ? me : other;
            StubBackend.Account patient = doctorCalls ? other : me;
            if (!doctorCalls && doctor.allowNewUser.equals("0") && !b.isFriend(patient, doctor)) {
                return status(0, "This doctor takes calls from known patients only. Send a request first.");
            }
            StubBackend.CallRecord call = new StubBackend.CallRecord(patient.userId, doctor.userId, now());
            b.calls.add(call);
            return status(1, "Connecting your call");
        });

        b.route("POST", "friend/request", r -> {
            StubBackend.Account me = r.account();
            StubBackend.Account doctor = b.accountsById.get(Integer.parseInt(r.param("doctor_id")));
            if (me == null || doctor == null) {
                return status(0, me == null ? "Invalid token" : "No such doctor");
            }
            if (!b.isFriend(me, doctor)) {
                b.friendRequests.putIfAbsent(me.userId + "-" + doctor.userId, now());
            }
            return status(1, "Request sent to " + doctor.name);
        });

        b.route("GET", "doctor/pendingRequest", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (b.friendRequests) {
                for (Map.Entry<String, String> request : b.friendRequests.entrySet()) {
                    String[] pair = request.getKey().split("-");
                    if (pair[1].equals("" + me.userId)) {
                        StubBackend.Account patient = b.accountsById.get(Integer.parseInt(pair[0]));
                        rows.add(map("patient_user_id", "" + patient.userId, "name", patient.name,
                                "photo", patient.photo, "requested_on", request.getValue()));
                    }
                }
            }
            return map("status", 1, "response", map("patient_list", rows));
        });

        b.route("POST", "friend/request/response", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            int patient = Integer.parseInt(r.param("user_id"));
            boolean accept = r.param("response").equals("1");
            if (b.friendRequests.remove(patient + "-" + me.userId) == null) {
                return status(0, "No such request");
            }
            if (accept) {
                b.friends.add(patient + "-" + me.userId);
            }
            return status(1, accept ? "Request accepted" : "Request rejected");
        });

        b.route("POST", "callBackRequest", r -> {
            StubBackend.Account me = r.account();
            StubBackend.Account doctor = b.accountsById.get(Integer.parseInt(r.param("receiver_id")));
            if (me == null || doctor == null) {
                return status(0, me == null ? "Invalid token" : "No such doctor");
            }
            b.callbackRequests.add(new StubBackend.CallbackRequest(b.nextId(), me.userId, doctor.userId, now()));
            return status(1, doctor.name + " will call you back");
        });

        b.route("GET", "doctor/callBack", r -> {
            StubBackend.Account me = r.account();
            int id = Integer.parseInt(r.param("callback_request_id"));
            synchronized (b.callbackRequests) {
                for (Iterator<StubBackend.CallbackRequest> it = b.callbackRequests.iterator(); it.hasNext(); ) {
                    StubBackend.CallbackRequest request = it.next();
                    if (me != null && request.id == id && request.doctorId == me.userId) {
                        it.remove();
                        b.calls.add(new StubBackend.CallRecord(request.patientId, me.userId, now()));
                        return status(1, "Calling the patient back");
                    }
                }
            }
            return status(0, "No such callback request");
        });

        b.route("GET", "kcc/my-patients-available-minutes", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            java.util.Set<Integer> patients = new java.util.LinkedHashSet<>();
            for (StubBackend.CallRecord call : b.calls()) {
                if (call.doctorId == me.userId) {
                    patients.add(call.patientId);
                }
            }
            for (StubBackend.Account account : b.accountsById.values()) {
                if (account.favourites.contains(me.userId)) {
                    patients.add(account.userId);
                }
            }
            for (String pair : b.friends) {
                if (pair.endsWith("-" + me.userId)) {
                    patients.add(Integer.parseInt(pair.substring(0, pair.indexOf('-'))));
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int id : patients) {
                StubBackend.Account patient = b.accountsById.get(id);
                int minutes = (int) (patient.kccBalance / Double.parseDouble(me.perMinCharges));
                rows.add(map("user_id", "" + id, "name", patient.name, "photo", patient.photo, "available_minutes", "" + minutes));
            }
            return map("status", 1, "available_mins_info", rows);
        });

        b.route("POST", "call/rating", r -> {
            StubBackend.Account me = r.account();
            int rating = Integer.parseInt(r.param("rating"));
            if (me == null || rating < 1 || rating > 5) {
                return status(0, me == null ? "Invalid token" : "Rate from 1 to 5 stars");
            }
            b.ratings.put(Integer.parseInt(r.param("communication_id")), new java.util.HashMap<>(r.form));
            return status(1, "Thanks for your rating");
        });
    }
}
