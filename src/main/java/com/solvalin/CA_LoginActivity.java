/*
 * Shows a logo from the "img" extra, then sends the typed username and password to
 * ApiInterface.login on tap. The Retrofit callback runs on the main thread through ApiClient's
 * executor. It dismisses the progress dialog and branches on the HTTP status: 200 stores a UsetDTO
 * in the Session and replaces this screen with CA_DeviceListActivity, 401 toasts the error body's
 * Message, and other codes do nothing more. A network failure toasts the exception's message.
 */
package com.solvalin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallenex.parksplus.R;
import com.gallenex.parksplus.util.Session;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rest.ApiClient;
import com.rest.ApiInterface;
import com.solvalin.model.UsetDTO;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in to the alarm API. A good login is kept in the Session and opens the device list; a
 * refused one shows the server's Message.
 */
public class CA_LoginActivity extends Activity {

    private EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_login);
        Picasso.with(this)
                .load(getIntent().getStringExtra("img"))
                .placeholder(R.drawable.logo_placeholder)
                .into((ImageView) findViewById(R.id.loginLogo));
        username = (EditText) findViewById(R.id.loginUsername);
        password = (EditText) findViewById(R.id.loginPassword);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(username.getText().toString(), password.getText().toString());
            }
        });
    }

    private void login(final String user, final String pass) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        // Not cancelable, so the user cannot start a second login while one runs; onResponse and
        // onFailure both dismiss it first.
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.login("YOUR_APP_KEY", Build.MODEL, user, pass).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                try {
                    if (response.code() == 200) {
                        // Gson maps the body's members onto UsetDTO fields of the same name, such
                        // as UserToken; username and password are then set from what was typed.
                        UsetDTO usetDTO = new Gson().fromJson(response.body(), UsetDTO.class);
                        usetDTO.username = user;
                        usetDTO.password = pass;
                        Session.GetInstance(CA_LoginActivity.this).setUserDetail(usetDTO);
                        startActivity(new Intent(CA_LoginActivity.this, CA_DeviceListActivity.class));
                        // finish removes the login screen, so Back from the device list does not
                        // return here.
                        finish();
                    } else if (response.code() == 401) {
                        // A 401 carries its JSON in errorBody, not body, and that stream can be
                        // read only once; a body without Message throws JSONException into the
                        // catch below.
                        String message = new JSONObject(response.errorBody().string()).getString("Message");
                        Toast.makeText(CA_LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(CA_LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
