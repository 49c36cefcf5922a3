/*
 * Registers the launch-time endpoints on the backend's route table; most handlers find the
 * signed-in account from the request's token, and each builds its JSON answer from the backend's
 * in-memory accounts, calls, callback requests and specialities, with profile shared by the
 * doctor-profile route.
 */
package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * What the app asks for at launch: app updates, specialities, app details, calls, the doctor's
 * approval and callback requests, and a doctor's profile.
 */
class StartRoutes {

    static void register(final StubBackend b) {
        b.route("POST", "upgradeStatus", r -> {
            int version = Integer.parseInt(r.param("AppVersion"));
            return map("status", 1, "response", map("list", map("upgrade_requirement", b.upgradeRequirement(version))));
        });

        b.route("GET", "topSpecialization", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<StubBackend.Speciality> sorted = new ArrayList<>(b.specialities);
            sorted.sort(Comparator.comparingInt(s -> s.priority));
            for (StubBackend.Speciality s : sorted) {
                list.add(map("specialization_id", s.id, "name", s.name, "photo_url", "", "priorities", s.priority));
            }
            return map("status", 1, "response", map("list", list));
        });

        b.route("PUT", "user/updateAppDetails", r -> {
            StubBackend.Account account = r.account();
            if (account == null) {
                return status(0, "Invalid token");
            }
            account.appDetails.putAll(r.form);
            return status(1, "Updated");
        });

        b.route("GET", "user/calldetails", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (b.calls) {
                for (StubBackend.CallRecord call : b.calls) {
                    if (call.patientId != me.userId && call.doctorId != me.userId) {
                        continue;
                    }
                    boolean incoming = call.doctorId == me.userId;
                    StubBackend.Account other = b.accountsById.get(incoming ? call.patientId : call.doctorId);
                    list.add(map("user_id", other.userId, "call_duration", call.duration, "comm_datetime", call.startedOn,
                            "Bound", incoming ? "I" : "O", "PhotoPath", other.photo, "OtherPartyName", other.name,
                            "enableChat", 1));
                }
            }
            return map("status", 1, "msg", "", "response", map("list", list));
        });

        b.route("GET", "doctor/approvalStatus", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            int approval = !me.isDoctor.equals("1") ? 2 : me.isApproved.equals("1") ? 1 : 0;
            return map("response", map("status", approval));
        });

        b.route("GET", "doctor/callBackRequests", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (b.callbackRequests) {
                for (StubBackend.CallbackRequest request : b.callbackRequests) {
                    if (request.doctorId == me.userId) {
                        StubBackend.Account patient = b.accountsById.get(request.patientId);
                        list.add(map("callback_request_id", request.id, "patient_user_id", "" + patient.userId,
                                "name", patient.name, "photo", patient.photo, "requested_on", request.requestedOn));
                    }
                }
            }
            return map("status", 1, "request_count", list.size(), "doctor_call_back_requests", list);
        });

        b.route("GET", "userprofile/{}", r -> {
            StubBackend.Account doctor = b.accountsById.get(Integer.parseInt(r.parts[1]));
            if (doctor == null || !doctor.isDoctor.equals("1")) {
                return status(0, "No such doctor");
            }
            return map("status", 1, "response", java.util.Collections.singletonList(profile(b, doctor, r.account())));
        });
    }

    static Map<String, Object> profile(StubBackend b, StubBackend.Account doctor, StubBackend.Account viewer) {
        List<Map<String, Object>> specialization = new ArrayList<>();
        for (String id : doctor.specialityIds) {
            specialization.add(map("specialization_id", id, "name", b.specialityName(id)));
        }
        return map("user_id", "" + doctor.userId, "name", doctor.name, "photo", doctor.photo,
                "total_experience", doctor.experience, "per_min_charges", doctor.perMinCharges,
                "fix_charges_per_call", "0", "currency", "INR", "medical_registration_no", doctor.registrationNo,
                "city_name", doctor.city, "area", doctor.area, "is_online", doctor.isOnline, "enable_chat", 1,
                "added_as_favourite", viewer == null ? -1 : viewer.favourites.contains(doctor.userId) ? 1 : 0,
                "is_friend", viewer != null && b.isFriend(viewer, doctor) ? 1 : 0,
                "is_allow_new_user", Integer.parseInt(doctor.allowNewUser),
                "qualification", doctor.qualifications, "experience", doctor.workplaces, "specialization", specialization);
    }
}
