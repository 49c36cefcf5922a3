package com.obrirex.stub;

import static com.obrirex.stub.StubBackend.map;
import static com.obrirex.stub.StubBackend.status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Health tips: the blog posts the backend holds, newest first, in pages. */
class BlogRoutes {

    static final int PAGE_SIZE = 10;

    static void register(final StubBackend b) {
        final String[] topics = {"Drink enough water", "Sleep seven hours", "Walk after meals", "Wash your hands",
                "Check your blood pressure", "Eat more fibre", "Take screen breaks", "Stretch every morning"};
        for (int i = 1; i <= 23; i++) {
            b.blogs.add(map("ID", "" + i, "post_title", "Tip " + i + ": " + topics[i % topics.length],
                    "post_content", "<p>" + topics[i % topics.length] + ", a habit that keeps you well.</p>",
                    "blog_url", b.url() + "/blog/" + i, "image_url", ""));
        }

        b.route("GET", "blogListing", r -> {
            int page = Integer.parseInt(r.param("page"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = b.blogs.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && rows.size() < PAGE_SIZE; i--) {
                Map<String, Object> row = new java.util.LinkedHashMap<>(b.blogs.get(i));
                // A feed card shows this as plain text: an excerpt without the post's HTML.
                row.put("post_content", String.valueOf(row.get("post_content")).replaceAll("<[^>]*>", ""));
                rows.add(row);
            }
            return map("status", 1, "blog_listing", rows);
        });

        b.route("GET", "blogInfo", r -> {
            for (Map<String, Object> blog : b.blogs) {
                if (blog.get("ID").equals(r.param("blog_id"))) {
                    Map<String, Object> reply = new java.util.LinkedHashMap<>(blog);
                    reply.put("status", 1);
                    return reply;
                }
            }
            return status(0, "No such post");
        });
    }
}
