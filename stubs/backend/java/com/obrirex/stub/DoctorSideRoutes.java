package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/** A doctor's own side: registration, which waits for approval, and the doctor's settings. */
class DoctorSideRoutes {

    static final String[] DEGREES = {"MBBS", "MD", "MS", "BDS", "DNB", "DM"};

    static void register(final StubBackend b) {
        final Gson gson = new Gson();
        b.route("PUT", "user/docreg", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            if (r.param("medical_registration_no") == null || r.param("medical_registration_no").trim().length() < 3) {
                return status(0, "Invalid Medical Registration number");
            }
            List<Map<String, Object>> specialities = gson.fromJson(r.param("specialization"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            List<Map<String, Object>> qualifications = gson.fromJson(r.param("qualification"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            List<Map<String, Object>> workplaces = gson.fromJson(r.param("experience"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            me.specialityIds.clear();
            for (Map<String, Object> speciality : specialities) {
                me.specialityIds.add(String.valueOf(((Number) speciality.get("specializationid")).intValue()));
            }
            me.qualifications.clear();
            for (Map<String, Object> qualification : qualifications) {
                int degree = ((Number) qualification.get("degreeid")).intValue();
                me.qualifications.add(map("degree", DEGREES[degree - 1], "university", qualification.get("university")));
            }
            me.workplaces.clear();
            for (Map<String, Object> workplace : workplaces) {
                me.workplaces.add(map("hospital", workplace.get("hospital"), "designation", workplace.get("designation"),
                        "address", workplace.get("address")));
            }
            me.registrationNo = r.param("medical_registration_no");
            me.experience = r.param("total_experience");
            me.perMinCharges = r.param("per_min_charges");
            me.cityId = Integer.parseInt(r.param("city"));
            me.city = b.cities.get(me.cityId);
            me.area = r.param("area");
            me.isDoctor = "1";
            me.isApproved = "0";
            return status(1, "Submitted for approval");
        });

        b.route("GET", "doctor/settings", r -> {
            StubBackend.Account me = r.account();
            if (me == null || !me.isDoctor.equals("1")) {
                return status(0, "Not a doctor");
            }
            return map("status", 1, "per_min_charges", me.perMinCharges, "is_allow_new_user", me.allowNewUser.equals("1"));
        });

        b.route("POST", "doctor/settings", r -> {
            StubBackend.Account me = r.account();
            if (me == null || !me.isDoctor.equals("1")) {
                return status(0, "Not a doctor");
            }
            me.perMinCharges = r.param("per_min_charges");
            me.allowNewUser = r.param("is_allow_new_user");
            return status(1, "Saved");
        });
    }
}
