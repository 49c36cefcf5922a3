package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

/**
 * Stand-in for the S3 client: objects live in the stub backend under /s3/{bucket}/{key}, at the
 * URL that the system property obrirex.server names.
 */
public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider provider) {
    }

    public String getObjectUrl(String bucket, String key) {
        String base = System.getProperty("obrirex.server", "https://api.app-backend.example");
        return base + "/s3/" + bucket + (key.startsWith("/") ? key : "/" + key);
    }
}
