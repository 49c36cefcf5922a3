package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finding doctors: the doctor list of a speciality in pages, with its cities; search over
 * specialities, doctors and symptoms; favourites; and the reference lists of specialities,
 * cities and degrees.
 */
class DoctorRoutes {

    static final int PAGE_SIZE = 10;

    static void register(final StubBackend b) {
        StubBackend.Handler list = r -> {
            String speciality = r.param("specialization");
            String name = r.param("docName") == null ? "" : r.param("docName").toLowerCase();
            int city = r.param("city") == null ? 0 : Integer.parseInt(r.param("city"));
            int page = Integer.parseInt(r.param("page"));
            List<StubBackend.Account> matches = new ArrayList<>();
            Map<Integer, String> cities = new LinkedHashMap<>();
            for (StubBackend.Account doctor : b.doctors()) {
                if (!doctor.specialityIds.contains(speciality)) {
                    continue;
                }
                if (doctor.cityId != 0) {
                    cities.put(doctor.cityId, doctor.city);
                }
                if ((city == 0 || doctor.cityId == city) && doctor.name.toLowerCase().contains(name)) {
                    matches.add(doctor);
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matches.size(), page * PAGE_SIZE); i++) {
                rows.add(row(b, matches.get(i), r.account()));
            }
            List<Map<String, Object>> cityList = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : cities.entrySet()) {
                cityList.add(map("city_id", entry.getKey(), "city_name", entry.getValue()));
            }
            return map("status", 1, "response", map("list", rows, "city_list", cityList));
        };
        b.route("GET", "list/doctor", list);

        b.route("GET", "docsearch", r -> {
            String specName = r.param("specName").toLowerCase();
            String docName = r.param("docName").toLowerCase();
            List<Map<String, Object>> specs = new ArrayList<>();
            for (StubBackend.Speciality s : b.specialities) {
                if (specName.equals("*") || s.name.toLowerCase().contains(specName)) {
                    specs.add(map("specialization_id", "" + s.id, "specialization_name", s.name));
                }
            }
            List<Map<String, Object>> docs = new ArrayList<>();
            List<Map<String, Object>> symptoms = new ArrayList<>();
            if (!docName.isEmpty()) {
                for (StubBackend.Account doctor : b.doctors()) {
                    if (doctor.name.toLowerCase().contains(docName)) {
                        docs.add(map("user_id", "" + doctor.userId, "name", doctor.name));
                    }
                }
                for (Map.Entry<String, Integer> symptom : b.symptoms.entrySet()) {
                    if (symptom.getKey().toLowerCase().contains(docName)) {
                        String id = "" + symptom.getValue();
                        symptoms.add(map("symptom", symptom.getKey(), "specialization", b.specialityName(id), "specialization_id", id));
                    }
                }
            }
            return map("status", 1, "response", map("speclist", specs, "doclist", docs, "symptom_list", symptoms));
        });

        b.route("PUT", "user/favs/{}", r -> favourite(b, r, true));
        b.route("DELETE", "user/favs/{}", r -> favourite(b, r, false));

        b.route("GET", "user/favs", r -> {
            StubBackend.Account me = r.account();
            if (me == null) {
                return status(0, "Invalid token");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int id : me.favourites) {
                StubBackend.Account doctor = b.accountsById.get(id);
                Map<String, Object> row = row(b, doctor, me);
                row.put("total_experience", Integer.parseInt(doctor.experience));
                row.put("specialization_name", doctor.specialityIds.isEmpty() ? "" : b.specialityName(doctor.specialityIds.get(0)));
                row.put("fix_charges_per_call", "0");
                row.put("enable_chat", 1);
                row.put("last_updated_on", "");
                rows.add(row);
            }
            return map("status", 1, "response", rows);
        });

        b.route("GET", "list/specialization", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (StubBackend.Speciality s : b.specialities) {
                rows.add(map("id", "" + s.id, "name", s.name));
            }
            return map("status", 1, "response", rows);
        });

        b.route("GET", "list/city", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Integer, String> city : b.cities.entrySet()) {
                rows.add(map("id", "" + city.getKey(), "name", city.getValue()));
            }
            return map("status", 1, "response", rows);
        });

        b.route("GET", "list/degree", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < DoctorSideRoutes.DEGREES.length; i++) {
                rows.add(map("id", "" + (i + 1), "name", DoctorSideRoutes.DEGREES[i]));
            }
            return map("status", 1, "response", rows);
        });
    }

    /** A doctor as the lists show one; is_friend as the viewer sees it. */
    static Map<String, Object> row(StubBackend b, StubBackend.Account doctor, StubBackend.Account viewer) {
        String hospital = doctor.workplaces.isEmpty() ? "" : (String) doctor.workplaces.get(0).get("hospital");
        return map("user_id", "" + doctor.userId, "name", doctor.name, "photo", doctor.photo, "hospital_name", hospital,
                "area", doctor.area, "currency", "INR", "per_min_charges", doctor.perMinCharges,
                "total_experience", doctor.experience, "is_online", doctor.isOnline,
                "is_friend", viewer != null && b.isFriend(viewer, doctor) ? 1 : 0,
                "is_allow_new_user", Integer.parseInt(doctor.allowNewUser));
    }

    private static Object favourite(StubBackend b, StubBackend.Request r, boolean add) {
        StubBackend.Account me = r.account();
        StubBackend.Account doctor = b.accountsById.get(Integer.parseInt(r.parts[2]));
        if (me == null || doctor == null) {
            return status(0, me == null ? "Invalid token" : "No such doctor");
        }
        if (add) {
            me.favourites.add(doctor.userId);
        } else {
            me.favourites.remove(doctor.userId);
        }
        return status(1, add ? "Added to favourites" : "Removed from favourites");
    }
}
