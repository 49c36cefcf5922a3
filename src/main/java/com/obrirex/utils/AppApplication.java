/*
 * Sets up process-wide services when the app starts: onCreate registers the crash reporting and
 * analytics kits, publishes the application context through a static getter, forces the overflow
 * menu, then builds the REST service proxies and the S3 transfer utility. The two static fields
 * are written only inside onCreate, so getStaticContext throws and getTransferUtility returns null
 * if called before it runs. The Retrofit services are instance fields, reached through the
 * Application object.
 */
package com.obrirex.utils;

import android.app.Application;
import android.content.Context;
import android.view.ViewConfiguration;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.api.KnowlarityAPIs;
import com.obrirex.http.api.ServerAPIs;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppApplication extends Application
{
    private ServerAPIs mServerApi;
    private KnowlarityAPIs mKnowlarityApi;

    private static Context sStaticContext;
    private static TransferUtility transferUtility;

    private static final String TAG = "AppApplication";

    /**
     * Fails fast with a RuntimeException instead of returning null, so a call made before onCreate
     * surfaces at once rather than as a later NullPointerException.
     */
    public static Context getStaticContext()
    {
        if(sStaticContext == null)
            throw new RuntimeException("No static context instance");

        return sStaticContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        Fabric.with(this);

        // Holding the application context, not an activity, keeps this static from pinning any
        // activity in memory.
        sStaticContext = getApplicationContext();

        overrideHardwareMenuButton();

        initApiServices();
        initAWSS3Client();
    }

    /**
     * Uses the unauthenticated Cognito role only (the authenticated role argument is null) and a
     * fixed US_EAST_1 region; the account, pool and role identifiers come from string resources.
     */
    private void initAWSS3Client()
    {
        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                getResources().getString(R.string.AWS_ACCOUNT_ID),
                getResources().getString(R.string.COGNITO_POOL_ID),
                getResources().getString(R.string.COGNITO_ROLE_UNAUTH),
                null,
                Regions.US_EAST_1);

        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider);
        transferUtility = new TransferUtility(s3, getApplicationContext());
    }

    private void initApiServices()
    {
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create());

        mServerApi = builder.baseUrl(HttpConstants.getServerApiBaseUrl()).build().create(ServerAPIs.class);
        mKnowlarityApi = builder.baseUrl(HttpConstants.getKnowlarityBaseUrl()).build().create(KnowlarityAPIs.class);
    }

    public ServerAPIs getServerApi()
    {
        return mServerApi;
    }

    public KnowlarityAPIs getKnowlarityApi()
    {
        return mKnowlarityApi;
    }

    /**
     * Static so code without an AppApplication reference can start transfers; it is null until
     * onCreate has reached initAWSS3Client.
     */
    public static TransferUtility getTransferUtility()
    {
        return transferUtility;
    }

    // Makes the overflow menu show even on devices with a hardware menu key
    private void overrideHardwareMenuButton()
    {
        // Reflection on a private platform field can fail on some devices; the empty catch then
        // leaves the default menu behaviour in place.
        try
        {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                // Sets the field on the instance that ViewConfiguration.get returned for this
                // context.
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception e) { }
    }
}
