/*
 * Declares the app's HTTP calls to its backend as a Retrofit interface, where a Retrofit instance
 * turns each abstract method into a Call whose method, path, headers and body come from the
 * annotations. Every method carries the same three fixed headers. Methods that act for a signed-in
 * user also take an AUTH_TOKEN header value per call. Request data goes out as form-encoded maps,
 * multipart parts, query parameters or path segments. Nothing is sent until the caller executes or
 * enqueues the returned Call, and a Call runs only once, so retries need clone().
 */
package com.obrirex.http.api;

import com.obrirex.http.model.AddMoneyResponse;
import com.obrirex.http.model.AppRegistrationResponse;
import com.obrirex.http.model.AppUpdateModel;
import com.obrirex.http.model.AvailTalktimeResponse;
import com.obrirex.http.model.BlockListResponse;
import com.obrirex.http.model.BlogListingModel;
import com.obrirex.http.model.BlogModel;
import com.obrirex.http.model.CallDetailsModel;
import com.obrirex.http.model.CallMadeModel;
import com.obrirex.http.model.CallRatingResponse;
import com.obrirex.http.model.CallStatusResponse;
import com.obrirex.http.model.CallbackRequestResponse;
import com.obrirex.http.model.CallbackRequestsDoctorModel;
import com.obrirex.http.model.CallbackRequestsModel;
import com.obrirex.http.model.CallingFlagsModel;
import com.obrirex.http.model.CashWithdrawlResponse;
import com.obrirex.http.model.CitrusAuthModel;
import com.obrirex.http.model.CityModel;
import com.obrirex.http.model.CreateDocResponse;
import com.obrirex.http.model.CreateNewUserResponse;
import com.obrirex.http.model.CreatePasswordResponse;
import com.obrirex.http.model.CreateUserResponse;
import com.obrirex.http.model.DegreeModel;
import com.obrirex.http.model.DoctorListingResponse;
import com.obrirex.http.model.DoctorProfileModel2;
import com.obrirex.http.model.DoctorStatusResponse;
import com.obrirex.http.model.EditUserModel;
import com.obrirex.http.model.FavoriteDeleteResponse;
import com.obrirex.http.model.FavouritesModel;
import com.obrirex.http.model.FetchBalanceResponse;
import com.obrirex.http.model.ForgotPasswordResponse;
import com.obrirex.http.model.FriendRequestSent;
import com.obrirex.http.model.GenerateOTPResponse;
import com.obrirex.http.model.GetSettingsResponse;
import com.obrirex.http.model.IsDoctorModel;
import com.obrirex.http.model.KccMyPatients;
import com.obrirex.http.model.LoginStatusResponse;
import com.obrirex.http.model.LogoutResponse;
import com.obrirex.http.model.MakeCallbackResponse;
import com.obrirex.http.model.MobileSignInResponse;
import com.obrirex.http.model.PaypalClientTokenResponse;
import com.obrirex.http.model.PaytmBalanceResponse;
import com.obrirex.http.model.PaytmOtpResponse;
import com.obrirex.http.model.PendingPatientRequests;
import com.obrirex.http.model.PromoIntnationResponse;
import com.obrirex.http.model.PromoResponse;
import com.obrirex.http.model.PutInfoModel;
import com.obrirex.http.model.RequestResponse;
import com.obrirex.http.model.SaveEmailResponse;
import com.obrirex.http.model.SearchResponse;
import com.obrirex.http.model.SendNounceResponse;
import com.obrirex.http.model.SetSettingsResponse;
import com.obrirex.http.model.SignInResponse;
import com.obrirex.http.model.SimpleResponseModel;
import com.obrirex.http.model.SocialLoginResponse;
import com.obrirex.http.model.SpecialitiesModel;
import com.obrirex.http.model.SpecializationModel;
import com.obrirex.http.model.UploadImageResponse;
import com.obrirex.http.model.UserExistResponse;
import com.obrirex.http.model.UserTypeResponse;
import com.obrirex.http.model.VerifyObrirexOtpResponse;
import com.obrirex.http.model.VerifyPaytmOtpResponse;
import com.obrirex.http.model.WalletLogoutResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths beginning with "/" replace any path on the Retrofit base URL, while the three without one
 * (kcc/availableMinutes, kcc/my-patients-available-minutes, paypal/generateAccessToken) are
 * appended to it. With a base path of /api/, "/user/login" resolves to /user/login but
 * "kcc/availableMinutes" resolves to /api/kcc/availableMinutes.
 */
public interface ServerAPIs {

    /**
     * Each map entry becomes one form field, and Object values are turned into text by Retrofit's
     * default string conversion. Retrofit rejects a null map, key or value with
     * IllegalArgumentException when the request is built, so callers must drop absent entries
     * rather than put nulls.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/signup")
    Call<CreateNewUserResponse> createUserWithOTP(
            @FieldMap Map<String, Object> requestDataMap
    );

    /**
     * Sends no AUTH_TOKEN, so it can be called before any session exists. Fields from the map are
     * URL-encoded into an application/x-www-form-urlencoded body.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/login")
    Call<SignInResponse> getUserLoggedIn(
            @FieldMap Map<String, String> requestDataMap
    );

    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @Multipart
    @POST("/user/register")
    Call<CreateUserResponse> createUser(
            @Part MultipartBody.Part name,
            @Part MultipartBody.Part email,
            @Part MultipartBody.Part mobile,
            @Part MultipartBody.Part password,
            @Part MultipartBody.Part gender,
            @Part MultipartBody.Part date,
            @Part("photo") RequestBody photo,
            @Part MultipartBody.Part json
    );

    /**
     * Same photo-plus-part layout as createUser, but scoped to an existing user through the
     * AUTH_TOKEN header; a null token makes Retrofit leave that header out.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })

    @Multipart
    @POST("/user/profilepic")
    Call<UploadImageResponse> uploadImage(
            @Header("AUTH_TOKEN") String token,
            @Part("photo") RequestBody photo,
            @Part MultipartBody.Part json
    );

    /**
     * Plain lookup with no parameters or token, so the request is identical on every call.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/list/specialization")
    Call<SpecializationModel> getSpecializationList();

    /**
     * Parameterless lookup on a different path from getSpecializationList, answered with its own
     * model type.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/topSpecialization")
    Call<SpecialitiesModel> getSpecialities();

    /**
     * Parameterless list fetch, sent without a token.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/list/city")
    Call<CityModel> getCity();

    /**
     * Null String queries are left out of the URL, but int queries are always sent. docName=null,
     * specialization="ENT", addSalutation=1, page="2", locale=null, cityId=0 yields
     * ?specialization=ENT&add_salutation=1&page=2&city=0.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/list/doctor")
    Call<DoctorListingResponse> getDoctorsList(
            @Query("docName") String docName,
            @Query("specialization") String specialization,
            @Query("add_salutation") int addSalutation,
            @Query("page") String page,
            @Query("locale") String locale,
            @Query("city") int cityId
    );

    /**
     * Same endpoint as getDoctorsList but adds AUTH_TOKEN and never sends a locale parameter.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/list/doctor")
    Call<DoctorListingResponse> getDoctorsListWithToken(
            @Query("docName") String docName,
            @Query("specialization") String specialization,
            @Query("add_salutation") int addSalutation,
            @Query("page") String page,
            @Query("city") int cityId,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * The doctor_id value is URL-encoded into the path segment, and Retrofit throws
     * IllegalArgumentException if it is null. A null locale simply drops the query.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/userprofile/{doctor_id}")
    Call<DoctorProfileModel2> getDoctorProfile(
            @Header("AUTH_TOKEN") String token,
            @Path("doctor_id") String doctor_id,
            @Query("locale") String locale
    );

    /**
     * Overloads share a name, but Retrofit parses each Method separately; this variant sends no
     * AUTH_TOKEN.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/userprofile/{doctor_id}")
    Call<DoctorProfileModel2> getDoctorProfile2(

            @Path("doctor_id") String doctor_id,
            @Query("locale") String locale
    );

    /**
     * Narrowest profile variant: path value only, with no token and no locale.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/userprofile/{doctor_id}")
    Call<DoctorProfileModel2> getDoctorProfile2(
            @Path("doctor_id") String doctor_id
    );

    /**
     * Lists favourites for whoever the token identifies; no user id is passed explicitly.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/user/favs")
    Call<FavouritesModel> getFav(
            @Header("AUTH_TOKEN") String token);

    /**
     * PUT with no body parameter, so Retrofit sends an empty body. The path placeholder here is
     * {id}, bound from the doctor_id argument.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @PUT("/user/favs/{id}")
    Call<FavoriteDeleteResponse> addFav(
            @Header("AUTH_TOKEN") String token,
            @Path("id") String doctor_id
    );

    /**
     * Shares its response type with addFav, so both outcomes can be handled by the same code.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @DELETE("/user/favs/{doctor_id}")
    Call<FavoriteDeleteResponse> deleteFav(
            @Header("AUTH_TOKEN") String token,
            @Path("doctor_id") String doctor_id
    );

    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/sociallogin")
    Call<SocialLoginResponse> socialLogin(
            @FieldMap Map<String, String> social_login
    );

    /**
     * Form-encoded PUT, and the token comes last in the signature; parameter order affects only
     * the Java call, not the request.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @PUT("/user/docreg")
    Call<CreateDocResponse> getDocRegd(
            @FieldMap Map<String, String> create_doc,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Doctor-side path; the token decides whose requests come back.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/doctor/callBackRequests")
    Call<CallbackRequestsModel> getCallbackDetailsDoctor(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * User-side counterpart of getCallbackDetailsDoctor under /user, answered with a different
     * model type.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/user/callBackRequests")
    Call<CallbackRequestsDoctorModel> getCallbackDetailsUser(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Token-only GET; the approval state is read from the response model.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/doctor/approvalStatus")
    Call<IsDoctorModel> getIsDoctor(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Token-only GET for the caller's own list.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/user/blockList")
    Call<BlockListResponse> getBlockedUserList(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Which user to block is carried in the form map, and the result is a generic
     * SimpleResponseModel.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/blockUser")
    Call<SimpleResponseModel> blockUser(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, String> requestDataMap
    );

    /**
     * Token-only GET of the caller's call records.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/user/calldetails")
    Call<CallDetailsModel> getCallDetails(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * No leading slash, so this path is appended to the base URL's path instead of replacing it.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("kcc/availableMinutes")
    Call<AvailTalktimeResponse> getAvailMinutes(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Relative path like getAvailMinutes, so it resolves under the base URL's path too.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("kcc/my-patients-available-minutes")
    Call<KccMyPatients> getMyPatinets(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Despite the get prefix this is a form POST, and the request details travel in the Object
     * map.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/callBackRequest")
    Call<CallbackRequestResponse> getCallBack(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> map
    );

    /**
     * Token-only GET under the doctor path.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/doctor/pendingRequest")
    Call<PendingPatientRequests> getPendingPatientRequests(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * GET whose int id is always sent, e.g. 42 gives ?callback_request_id=42; a 0 would be sent
     * as-is.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/doctor/callBack")
    Call<MakeCallbackResponse> makeACallback(
            @Header("AUTH_TOKEN") String token,
            @Query("callback_request_id") int callback_request_id
    );

    /**
     * POST with no body parameter; Retrofit still sends an empty request body, as POST requires
     * one.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @POST("/user/logout")
    Call<LogoutResponse> logout(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Form POST with token; unlike logout it carries a field map.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/wallet/logout")
    Call<WalletLogoutResponse> walletLogout(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> map
    );

    /**
     * Form-encoded PUT with an Object map, so numbers and booleans are sent as their string forms.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @PUT("/user/updateAppDetails")
    Call<PutInfoModel> postInfo(
            @FieldMap Map<String, Object> info,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Form fields in the map are posted along with the token.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/appreg")
    Call<AppRegistrationResponse> getAppRegistered(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, String> notification
    );

    /**
     * Takes user_id explicitly as a query even though a token is also sent; a null user_id drops
     * the query.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/userType")
    Call<UserTypeResponse> getUserType(
            @Query("user_id") String user_id,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * page is an int and is always sent, so page 1 is ?page=1.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/blogListing")
    Call<BlogListingModel> getBlogsList(
            @Header("AUTH_TOKEN") String token,
            @Query("page") int page
    );

    /**
     * blog_id is a String query and is omitted when null.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/blogInfo")
    Call<BlogModel> getBlog(
            @Header("AUTH_TOKEN") String token,
            @Query("blog_id") String blog_id
    );

    /**
     * Unauthenticated form POST; its Object map follows the same null-rejection rule as
     * createUserWithOTP.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/generateOTP")
    Call<GenerateOTPResponse> generateOTP(
            @FieldMap Map<String, Object> otpRequestMap
    );

    /**
     * GET with both values in the query string, e.g. ?mobile=...&otp=...; a null argument is left
     * out, not sent empty.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/verifyOTP")
    Call<VerifyObrirexOtpResponse> verifyOTP(
            @Query("mobile") String mobile,
            @Query("otp") String otp
    );

    /**
     * Form POST under /paytm carrying the token plus an Object map.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/paytm/signinOtp")
    Call<PaytmOtpResponse> getPaytmOtp(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> otpRequestMap
    );

    /**
     * Same shape as getPaytmOtp against the signinValidateOtp path.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/paytm/signinValidateOtp")
    Call<VerifyPaytmOtpResponse> verifyPaytmOtp(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> verifyRequestMap
    );

    /**
     * Token-only GET under /paytm.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/paytm/walletWebCheckBalance")
    Call<PaytmBalanceResponse> getPaytmBalance(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * payment_gateway_id is an int, so it is always present in the query.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/wallet/loginStatus")
    Call<LoginStatusResponse> loginStatus(
            @Header("AUTH_TOKEN") String token,
            @Query("payment_gateway_id") int payment_gateway_id
    );

    /**
     * Form POST with token; amounts or other values in the Object map are sent as text.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/paytm/initiateAddMoney")
    Call<AddMoneyResponse> initiateAddMoney(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> map
    );

    /**
     * Both queries are optional in practice: a null email or mobile is omitted from the URL.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/userExist")
    Call<UserExistResponse> userExists(
            @Query("email") String email,
            @Query("mobile") String mobile
    );

    /**
     * Same path and response as userExists with only the mobile query, equivalent to calling
     * userExists with a null email.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/userExist")
    Call<UserExistResponse> mobileExists(
            @Query("mobile") String mobile
    );

    /**
     * GET and POST share /doctor/settings; this one reads them.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/doctor/settings")
    Call<GetSettingsResponse> getSettings(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * The POST counterpart that writes settings as form fields.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/doctor/settings")
    Call<SetSettingsResponse> setSettings(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, String> map
    );

    /**
     * Relative path without leading slash, resolved under the base URL's path.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("paypal/generateAccessToken")
    Call<PaypalClientTokenResponse> getPaypalToken(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Form POST with the token as the last parameter.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/setPwd")
    Call<CreatePasswordResponse> setPassword(
            @FieldMap Map<String, Object> map,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Same form-plus-token shape as setPassword, on a different path.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/setEmail")
    Call<SaveEmailResponse> setEmail(
            @FieldMap Map<String, Object> map,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Form-encoded PUT; the map holds only String values.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @PUT("/user/profile")
    Call<EditUserModel> editUser(
            @FieldMap Map<String, String> map,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Unauthenticated form POST, since it is sent without a token.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/forgotpwd")
    Call<ForgotPasswordResponse> forgotPassword(
            @FieldMap Map<String, String> map
    );

    /**
     * doctor_id is an int query and always sent.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/user/callingFlags")
    Call<CallingFlagsModel> getCallingFlags(
            @Header("AUTH_TOKEN") String token,
            @Query("doctor_id") int doctor_id
    );

    /**
     * All three int queries are always sent: doctor 12, gateway 1, non-emergency 0 gives
     * ?doctor=12&payment_gateway_id=1&is_emergency=0. Note the query name is doctor, not
     * doctor_id.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/user/call")
    Call<CallMadeModel> makeCall(
            @Query("doctor") int doctor_id,
            @Query("payment_gateway_id") int payment_gateway_id,
            @Query("is_emergency") int is_emergency,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Form POST with token and String map.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/citrusToken")
    Call<CitrusAuthModel> setCitrusToken(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, String> map
    );

    /**
     * Token-only GET; the call to report on is implied by the token, not passed.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/call/status")
    Call<CallStatusResponse> callStatus(
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Rating details travel as form fields from the Object map.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/call/rating")
    Call<CallRatingResponse> callRating(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> map
    );

    /**
     * Parameterless lookup without token.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/list/degree")
    Call<DegreeModel> getDegree();

    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/docsearch?page=1")
    Call<SearchResponse> getSearchList(
            @Query("specName") String specName,
            @Query("docName") String docName

    );

    /**
     * Same fixed-page search with an AUTH_TOKEN added; a null token leaves the header out.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/docsearch?page=1")
    Call<SearchResponse> getSearchListWithToken(
            @Query("specName") String specName,
            @Query("docName") String docName,
            @Header("AUTH_TOKEN") String authToken
    );

    /**
     * Unauthenticated GET keyed only by mobile.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/kcc/balance")
    Call<FetchBalanceResponse> getBalance(
            @Query("mobile") String mobile
    );

    /**
     * Both values are String queries; a null promo_code is omitted.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @GET("/kcc/recharge")
    Call<PromoIntnationResponse> getRecharged(
            @Query("mobile") String mobile,
            @Query("promo_code") String promo_code
    );

    /**
     * Form POST with token; request details are in the Object map.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/friend/request")
    Call<FriendRequestSent> sendFriendRequest(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> map
    );

    /**
     * Same shape as sendFriendRequest, posted to the response sub-path.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/friend/request/response")
    Call<RequestResponse> sendFriendRequestResponse(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> map
    );

    /**
     * Form POST with a String map and token.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/applypromo")
    Call<PromoResponse> getPromo(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, String> map
    );

    /**
     * Form POST with an Object map and token.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/citrusWithdrawalDetails")
    Call<CashWithdrawlResponse> cashWithdrawlDetails(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, Object> map
    );

    /**
     * Form POST; the map comes before the token in the signature.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/paypal/transaction")
    Call<SendNounceResponse> postNounce(
            @FieldMap Map<String, Object> map,
            @Header("AUTH_TOKEN") String token
    );

    /**
     * Unauthenticated form POST, so it can run without a session.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/upgradeStatus")
    Call<AppUpdateModel> appUpdate(
            @FieldMap Map<String, String> update
    );

    /**
     * Form POST with token and String map.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/doctor/availibilityStatus")
    Call<DoctorStatusResponse> doctorStatus(
            @Header("AUTH_TOKEN") String token,
            @FieldMap Map<String, String> map
    );

    /**
     * Unauthenticated form POST to /user/signin, separate from /user/login used by
     * getUserLoggedIn.
     */
    @Headers({
            "API_KEY: YOUR_API_KEY",
            "APP_VERSION: 1.0",
            "CONFIG_VERSION: 1.0"
    })
    @FormUrlEncoded
    @POST("/user/signin")
    Call<MobileSignInResponse> signInWithOTP(
            @FieldMap Map<String, Object> requestDataMap
    );
}
