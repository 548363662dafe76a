/*
 * Loads the profile of one user: getApiFlowable passes userId to getPersonalProfile, and the reply
 * wraps a PersonalInfoModel.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.PersonalInfoModel;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class PersonalProfileClient extends BaseClient<HttpResult<PersonalInfoModel>> {

    public long userId;


    public PersonalProfileClient(long userId) {
        this.userId = userId;
    }

    @Override
    public Flowable<HttpResult<PersonalInfoModel>> getApiFlowable(Retrofit retrofit) {
        // A new service proxy is built from the given Retrofit on each call; nothing is cached in
        // this client.
        return retrofit.create(LiveSdkApi.class)
                .getPersonalProfile(userId);
    }
}
