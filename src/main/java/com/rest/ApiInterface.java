/*
 * Declares the alarm API calls for Retrofit; CA_LoginActivity builds it with
 * ApiClient.getClient().create. Login posts form fields and returns a JSON object; the other two
 * calls carry an ApiKey and a UserToken in their headers.
 */
package com.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("login")
    Call<JsonObject> login(@Field("AppKey") String appKey, @Field("DeviceModel") String deviceModel,
                           @Field("Username") String username, @Field("Password") String password);

    /** The user's vehicles; an empty vehicleId asks for all of them. */
    @GET("getvehiclelist")
    Call<JsonArray> getvehiclelist(@Header("ApiKey") String apiKey, @Header("UserToken") String userToken,
                                   @Query("VehicleId") String vehicleId);

    /** Answers with the ChallengeResponse (Base64) to the alarm unit's challenge (Base64). */
    @FormUrlEncoded
    @POST("authenticatebluetoothconnection")
    Call<JsonObject> authenticatebluetoothconnection(@Header("ApiKey") String apiKey, @Header("UserToken") String userToken,
                                                     @Field("VehicleId") String vehicleId, @Field("Challenge") String challenge);
}
