/*
 * Shows the user's wallet balance, applies promo codes, adds money through a PayPal one-time
 * payment handled by Braintree, and fills a card for the first person in the available-minutes
 * list with chat and call actions. Every server request goes through a RetroCallback tagged with a
 * request id, and every reply arrives in the single onResponse, which branches on that id. Adding
 * money is a chain: the PayPal token reply starts setupBraintreeAndStartExpressCheckout, Braintree
 * then calls onPaymentMethodNonceCreated, and the nonce reply refreshes the balance. The
 * dialogwaiting field is shared across that chain and is replaced each time a step shows a new
 * loading dialog.
 */
package com.obrirex.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obrirex.R;
import com.obrirex.http.HttpConstants;
import com.obrirex.http.RetroCallback;
import com.obrirex.http.model.AvailTalktimeResponse;
import com.obrirex.http.model.CallbackRequestResponse;
import com.obrirex.http.model.FetchBalanceResponse;
import com.obrirex.http.model.PaypalClientTokenResponse;
import com.obrirex.http.model.PromoIntnationResponse;
import com.obrirex.http.model.SendNounceResponse;
import com.obrirex.ui.CustomConfirmActionDialog;
import com.obrirex.ui.CustomSignInRedirectDialog;
import com.obrirex.utils.AppApplication;
import com.obrirex.utils.Constants;
import com.obrirex.utils.Utils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The type parameter T exists only for the shared onResponse(Response<T>, int) callback; each
 * branch casts the response to the model its request id implies, and casting this to
 * RetroResponseListener of a concrete model compiles as an unchecked cast because of erasure.
 */
public class WalletInternationalActivity<T> extends AppCompatActivity implements RetroCallback.RetroResponseListener<T>, PaymentMethodNonceCreatedListener , BraintreeErrorListener,
        CustomConfirmActionDialog.DialogButtonListener2{

    private EditText promo_code_edit;
    private EditText edit_amount;
    private Button amount50;
    private Button amount100;
    private Button amount200;
    /**
     * Loading dialog for the promo request; it is created in checkPromo and dismissed by the
     * PROMO_CODE_LOCAL reply or by onFailure.
     */
    Dialog progressDialog;

    private Button add_money;
    private TextView balance_value;
    ImageView online;
    /**
     * Call button on the person card; its icon and click handler are set only when the
     * available-minutes reply holds at least one entry.
     */
    private ImageView call;
    private ImageView chat;
    private CardView card_view;
    private TextView textApply;
    RelativeLayout doc_profile;
    private ProgressBar bar;
    private ProgressBar bar2;
    private static final int REQUEST_BALANCE = 1;
    /**
     * Only checkPromo adds to this list, so onDestroy cancels pending promo requests while the
     * balance, token, nonce and callback requests are left to finish.
     */
    private List<Call> retroCallList = new ArrayList<Call>();

    TextView personName, hospital_name;
    TextView experience, fee;
    ImageView personPhoto;

    private final static int REQUEST_CODE_FUTURE_PAYMENT = 3;

    /**
     * Loading dialog for the add-money chain; each step that shows one overwrites this field, so
     * only the latest dialog can be dismissed through it.
     */
    Dialog dialogwaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_international);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        promo_code_edit = findViewById(R.id.promo_code_edit);
        edit_amount = findViewById(R.id.edit_amount);

        amount50 = findViewById(R.id.amount50);
        amount100 = findViewById(R.id.amount100);
        amount200 = findViewById(R.id.amount200);

        personName = findViewById(R.id.person_name);
        hospital_name = findViewById(R.id.hospital_name);
        personPhoto = findViewById(R.id.person_photo);
        experience = findViewById(R.id.experience);
        fee = findViewById(R.id.fee);
        online = findViewById(R.id.online_offline);
        doc_profile = findViewById(R.id.doc_profile);

        add_money = findViewById(R.id.add_money_button);
        call = findViewById(R.id.call_image);
        chat = findViewById(R.id.chat_image);
        textApply = findViewById(R.id.text_apply);
        card_view = findViewById(R.id.card_view);

        bar = findViewById(R.id.progressBar);
        bar2 = findViewById(R.id.progressBar2);

        // Reads the promo field at click time; checkPromo rejects an empty string before any
        // request is sent.
        textApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String promo = promo_code_edit.getText().toString();
                checkPromo(promo);
            }
        });

        // The preset buttons only fill the amount field; nothing is charged until add_money is
        // pressed.
        amount50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_amount.setText("50");
            }
        });

        amount100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_amount.setText("100");
            }
        });

        amount200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_amount.setText("200");
            }
        });

        balance_value = (TextView)findViewById(R.id.obrirex_cash_value);

        // Requests the available-minutes list at startup with the stored auth token, sent as an
        // empty string when none is stored; the reply fills the person card in the
        // GET_AVAIL_TALKTIME branch.
        RetroCallback<AvailTalktimeResponse> rcb = new RetroCallback<AvailTalktimeResponse>((RetroCallback.RetroResponseListener<AvailTalktimeResponse>) this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_AVAIL_TALKTIME);
        Call<AvailTalktimeResponse> apiCall = ((AppApplication) getApplication()).getServerApi().getAvailMinutes(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token",""));
        apiCall.enqueue(rcb);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Wallet");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The balance is fetched only when Utils reports a connection, while the available-minutes
        // request above is sent either way.
        if (Utils.checkForInternet()) {
            getBalance();
        }else
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();

        add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount field stops the flow here; any other text moves on, and it is
                // parsed as an integer later in onPaymentMethodNonceCreated.
                if(!edit_amount.getText().toString().equals("")) {
                    RetroCallback<PaypalClientTokenResponse> rcb = new RetroCallback<PaypalClientTokenResponse>((RetroCallback.RetroResponseListener<PaypalClientTokenResponse>) WalletInternationalActivity.this);
                    rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_PAYPAL_TOKEN);
                    // This local named call shadows the ImageView field of the same name inside
                    // this listener.
                    Call<PaypalClientTokenResponse> call = ((AppApplication) getApplication()).getServerApi().getPaypalToken(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token",""));
                    call.enqueue(rcb);

                    // This dialog stays up until the GET_PAYPAL_TOKEN reply or onFailure dismisses
                    // it.
                    dialogwaiting = new Dialog(WalletInternationalActivity.this);
                    dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
                    TextView loading_text = (TextView) inflatedView.findViewById(R.id.loading_text);
                    loading_text.setText("");
                    dialogwaiting.setContentView(inflatedView);


                    dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogwaiting.show();
                }else{
                    Toast.makeText(WalletInternationalActivity.this, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs after a token reply with status 1: builds a Braintree fragment from the client token,
     * shows a fresh waiting dialog and starts the PayPal one-time payment for the amount typed in
     * edit_amount.
     */
    public void setupBraintreeAndStartExpressCheckout(String token)
    {
        BraintreeFragment mBraintreeFragment = null;

        try {
            // Because this activity implements the nonce and error listener interfaces, Braintree
            // delivers the outcome of the payment to onPaymentMethodNonceCreated or onError.
            mBraintreeFragment = BraintreeFragment.newInstance(this, token);
        } catch (InvalidArgumentException e) {
            // There was an issue with the authorization string, so no payment can start.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Replaces dialogwaiting with a new dialog that stays until the SEND_NOUNCE reply, onError
        // or onFailure dismisses it.
        dialogwaiting = new Dialog(this);
        dialogwaiting.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
        TextView loading_text = (TextView) inflatedView.findViewById(R.id.loading_text);
        loading_text.setText("");
        dialogwaiting.setContentView(inflatedView);


        dialogwaiting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogwaiting.show();

        // The field text is passed unchanged as the amount, so "50" requests a payment of 50 in
        // USD.
        PayPalRequest request = new PayPalRequest(edit_amount.getText().toString())
                .currencyCode("USD");
        request.displayName("Obrirex");
        request.landingPageType("billing");
        request.intent("authorize");

        // Opens the PayPal flow; nothing is returned here, and the result comes back through the
        // listener callbacks.
        PayPal.requestOneTimePayment(mBraintreeFragment, request);
    }

    /**
     * Fetches the balance keyed by the stored mobile number rather than the auth token; the reply
     * is shown by the FETCH_BALANCE branch of onResponse.
     */
    private void getBalance(){
        RetroCallback<FetchBalanceResponse> rcb = new RetroCallback<FetchBalanceResponse>((RetroCallback.RetroResponseListener<FetchBalanceResponse>) this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.FETCH_BALANCE);
        Call<FetchBalanceResponse> call = ((AppApplication) getApplication()).getServerApi().getBalance(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("mobile_no",""));
        call.enqueue(rcb);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard before going back so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(promo_code_edit.getWindowToken(), 0);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                super.onBackPressed();
                break;
            // Any item other than home is left to the default handling and its result returned.
            default:retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Sends the promo code with the stored mobile number and shows a loading dialog; the server's
     * message is shown when the PROMO_CODE_LOCAL reply arrives.
     */
    public void checkPromo(String promo){
        if(promo.equals(""))
            Toast.makeText(this, "No promo code entered", Toast.LENGTH_SHORT).show();
        else{
            RetroCallback<PromoIntnationResponse> rcb = new RetroCallback<PromoIntnationResponse>((RetroCallback.RetroResponseListener<PromoIntnationResponse>) this);
            rcb.setRequestId(HttpConstants.ApiRequestCodes.PROMO_CODE_LOCAL);
            Call<PromoIntnationResponse> call = ((AppApplication) getApplication()).getServerApi().getRecharged(getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("mobile_no",""), promo);
            call.enqueue(rcb);
            // Tracked so onDestroy can cancel this request if the screen closes before the reply.
            retroCallList.add(call);

            progressDialog = new Dialog(this);
            progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View inflatedView = getLayoutInflater().inflate(R.layout.loadingdialog, null);
            TextView loading_text = (TextView) inflatedView.findViewById(R.id.loading_text);
            loading_text.setText("Applying promo code");
            progressDialog.setContentView(inflatedView);


            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels pending promo requests before the activity is torn down, so their replies do not
        // reach views that are gone.
        for (Call call : retroCallList) {
            call.cancel();
        }
        super.onDestroy();
    }

    //Generics
    @Override
    public void onResponse(Response<T> response, int requestId) {
        // Shows the closing balance with a dollar prefix, for example a balance of 12.5 reads "$
        // 12.5", then swaps the progress bar out for the value.
        if (requestId == HttpConstants.ApiRequestCodes.FETCH_BALANCE) {

            Response<FetchBalanceResponse> responseModel = (Response<FetchBalanceResponse>) response;

            balance_value.setText("$ " + responseModel.body().getClosingBalance());
            balance_value.setVisibility(View.VISIBLE);
            bar2.setVisibility(View.GONE);
        }

        // Closes the promo dialog, shows the server's message and fetches the balance again, since
        // a promo may have changed it, then clears the field for the next code.
        if(requestId == HttpConstants.ApiRequestCodes.PROMO_CODE_LOCAL){
            progressDialog.dismiss();
            Response<PromoIntnationResponse> responseModel = (Response<PromoIntnationResponse>) response;
            Toast.makeText(this, responseModel.body().getMsg(), Toast.LENGTH_SHORT).show();
            getBalance();
            promo_code_edit.setText("");
        }

        // The token dialog is closed whatever the reply says; only status 1 carries the client
        // token on to Braintree, and any other status ends the flow without a message.
        if(requestId == HttpConstants.ApiRequestCodes.GET_PAYPAL_TOKEN){
        dialogwaiting.dismiss();
            Response<PaypalClientTokenResponse> responseModel = (Response<PaypalClientTokenResponse>) response;
            if(responseModel.body().getStatus() == 1){
                setupBraintreeAndStartExpressCheckout(responseModel.body().getClientToken());
            }

        }

        // Final step of adding money: status 1 reports success and reloads the balance so the new
        // total shows; any other status only closes the dialog.
        if(requestId == HttpConstants.ApiRequestCodes.SEND_NOUNCE){
            dialogwaiting.dismiss();
            Response<SendNounceResponse> responseModel = (Response<SendNounceResponse>) response;
            if(responseModel.body().getStatus() == 1){
                Toast.makeText(this, "Payment successful", Toast.LENGTH_SHORT).show();
                getBalance();
            }

        }

        // Fills the person card from the first entry of the available-minutes list; later entries
        // are ignored and an empty list leaves the card untouched.
        if(requestId == HttpConstants.ApiRequestCodes.GET_AVAIL_TALKTIME){
            final Response<AvailTalktimeResponse> responseModel = (Response<AvailTalktimeResponse>) response;
            if(responseModel.body().getStatus() == 1){
                if(responseModel.body().getAvailableMinsInfo().size()!= 0) {
                    card_view.setVisibility(View.VISIBLE);
                    final String url = responseModel.body().getAvailableMinsInfo().get(0).getPhoto();
                    final String name = responseModel.body().getAvailableMinsInfo().get(0).getName();
                    personName.setText(name);
                    experience.setText(responseModel.body().getAvailableMinsInfo().get(0).getAvailableMinutes() + " minutes");
                    // An online status of "1" gives the green dot and active phone icon; any other
                    // value gives the grey ones.
                    if (responseModel.body().getAvailableMinsInfo().get(0).getOnlineStatus().equals("1")) {
                        online.setImageResource(R.drawable.green_icon);
                        call.setImageResource(R.drawable.phone_icon);
                    }else{
                        online.setImageResource(R.drawable.grey_icon);
                        call.setImageResource(R.drawable.phone_icon_grey);
                    }

                    // A missing photo URL loads a fixed default image with no placeholder, while a
                    // given URL shows the add_pic placeholder until it loads.
                    if (url == null) {
                        Glide.with(AppApplication.getStaticContext()).load("http://media.example/wp-content/uploads/2013/07/talk-to-your-doctor-small.jpg")
                                .asBitmap()
                                .centerCrop()
                                .into(new BitmapImageViewTarget(personPhoto) {
                                    @Override
                                    protected void setResource(final Bitmap resource) {
                                        // Wraps the loaded bitmap in a circular drawable so the
                                        // photo shows as a round avatar.
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext().getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        personPhoto.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    } else {
                        Glide.with(AppApplication.getStaticContext()).load(url)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.add_pic)
                                .into(new BitmapImageViewTarget(personPhoto) {
                                    @Override
                                    protected void setResource(final Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(AppApplication.getStaticContext().getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        personPhoto.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    }
                    // The user id, name and URL are captured in final locals so the click handlers
                    // below keep the values from this reply.
                    final String user_id = responseModel.body().getAvailableMinsInfo().get(0).getUserId();

                    chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.chatWithDoctor(WalletInternationalActivity.this, user_id, name, url);
                        }
                    });

                    // Before any call, the user must be logged in to the app and, where it
                    // applies, to a wallet; otherwise a sign-in redirect dialog explains which
                    // login is missing.
                    call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
                            boolean logged_in = sharedPreferences.getBoolean("logged_in", false);
                            boolean wallet_logged_in = sharedPreferences.getBoolean("wallet_login", false) || sharedPreferences.getBoolean("paytm_wallet_login", false);

                            // Mobile numbers not starting with "91" skip the wallet check by
                            // treating the wallet login as present.
                            if (!getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("mobile_no","").startsWith("91"))
                                wallet_logged_in = true;

                            if(!logged_in){
                                CustomSignInRedirectDialog customSignInRedirectDialog = new CustomSignInRedirectDialog(WalletInternationalActivity.this, CustomSignInRedirectDialog.RedirectPurpose.notLoggedInApp);
                                customSignInRedirectDialog.show();
                            } else if(!wallet_logged_in){
                                CustomSignInRedirectDialog customSignInRedirectDialog = new CustomSignInRedirectDialog(WalletInternationalActivity.this, CustomSignInRedirectDialog.RedirectPurpose.notLoggedInWallet);
                                customSignInRedirectDialog.show();
                            }else{
                                // The online status is read from the reply captured when the card
                                // was filled, not fetched again; an online person is called
                                // directly, and an offline one gets a confirm dialog for a
                                // callback.
                                if(responseModel.body().getAvailableMinsInfo().get(0).getOnlineStatus().equals("1")){
                                    // The user id text must parse as an integer here and for the
                                    // confirm dialog below.
                                    Utils.makeADoctorCall(WalletInternationalActivity.this, WalletInternationalActivity.this, Integer.parseInt(user_id), 1, 1);
                                }else{
                                    // The confirm dialog receives this activity as its listener
                                    // and the numeric user id, which it returns through
                                    // onButtonClick.
                                    CustomConfirmActionDialog customConfirmActionDialog = new CustomConfirmActionDialog(WalletInternationalActivity.this, CustomConfirmActionDialog.WhichConfirm.callbackConfirm, (CustomConfirmActionDialog.DialogButtonListener2) WalletInternationalActivity.this, Integer.parseInt(user_id));
                                    customConfirmActionDialog.show();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Shows the failure message and closes whichever loading dialogs have been created,
        // because onResponse never runs for a failed request.
        Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        if (progressDialog != null) progressDialog.dismiss();
        if (dialogwaiting != null) dialogwaiting.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results straight to the superclass; the payment result arrives through the
        // Braintree listener methods instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        RetroCallback<SendNounceResponse> rcb = new RetroCallback<SendNounceResponse>((RetroCallback.RetroResponseListener<SendNounceResponse>) this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.SEND_NOUNCE);

        int amount = Integer.parseInt(edit_amount.getText().toString());
        // Scales and offsets the integer amount before encoding; for example an amount of 50
        // becomes 50 * 698 + 354 = 35254.
        amount = amount * 698 + 354;
        // Turns each digit into a letter, so 35254 becomes "fidig".
        String digit = convert(amount + "");
        // Base64 with the DEFAULT flags, so the encoded text may end with a line break; the bytes
        // are then read back as ASCII text for the request body.
        byte[] base64Encoded = Base64.encode(digit.getBytes(), Base64.DEFAULT);
        Charset ascii = Charset.forName("US-ASCII");
        String asciiEncoded = new String(base64Encoded, ascii);

        Map<String, Object> details = new HashMap<>();
        // The request body carries two fields: the nonce from Braintree and the encoded amount
        // under "auth".
        details.put("payment_method_nonce", paymentMethodNonce.getNonce());
        details.put("auth", asciiEncoded);


        Call<SendNounceResponse> call = ((AppApplication) getApplication()).getServerApi().postNounce(details, getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token",""));
        call.enqueue(rcb);
    }

    /**
     * Maps each digit to its own letter; no replacement letter is a digit, so the order of the
     * replacements does not matter, no character is replaced twice, and other characters such as a
     * minus sign pass through unchanged.
     */
    public String convert(String amount){
        amount = amount.replace('0', 'a');
        amount  = amount.replace('1', 'c');
        amount  = amount.replace('2', 'd');
        amount  = amount.replace('3', 'f');
        amount = amount.replace('4', 'g');
        amount = amount.replace('5', 'i');
        amount = amount.replace('6', 'l');
        amount = amount.replace('7', 'n');
        amount = amount.replace('8', 'q');
        amount = amount.replace('9', 'x');
        return amount;
    }

    @Override
    public void onButtonClick(int doctor_id) {
        Map<String, Object> details = new HashMap<>();
        details.put("receiver_id", doctor_id);
        details.put("wallet_id", AppApplication.getStaticContext().getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getInt("selected_wallet", Constants.WALLET_ID.PAYTM));

        RetroCallback<CallbackRequestResponse> rcb = new RetroCallback<CallbackRequestResponse>((RetroCallback.RetroResponseListener<CallbackRequestResponse>) this);
        rcb.setRequestId(HttpConstants.ApiRequestCodes.GET_CALLBACK);
        // The reply is tagged GET_CALLBACK, which no branch of onResponse tests, so a successful
        // callback request changes nothing on screen.
        Call<CallbackRequestResponse> call = ((AppApplication) getApplication()).getServerApi().getCallBack( getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE).getString("auth_token",""), details);
        call.enqueue(rcb);
    }

    @Override
    public void onError(Exception e) {
        // Braintree errors end the add-money chain: the message is shown and the current waiting
        // dialog is cancelled.
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        dialogwaiting.cancel();
    }
}
