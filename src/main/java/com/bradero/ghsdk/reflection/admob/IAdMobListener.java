/*
 * Each event carries the AdFormat it concerns. AdMob calls onAdFailedToShowFSContent itself when
 * show finds no ad.
 */
package com.bradero.ghsdk.reflection.admob;

/**
 * Ad events, implemented by the game and handed to AdMob.
 */
public interface IAdMobListener {
    void onAdLoaded(AdMob.AdFormat adFormat);
    /**
     * errorMessage is the error's text in the form "domain error code: message", for example "d
     * error 3: m".
     */
    void onAdFailedToLoad(AdMob.AdFormat adFormat, AdMob.AdErrorCode errorCode, String errorMessage);
    void onAdFailedToShowFSContent(AdMob.AdFormat adFormat);
    void onAdShowedFSContent(AdMob.AdFormat adFormat);
    void onAdDismissedFSContent(AdMob.AdFormat adFormat);
    void onAdImpression(AdMob.AdFormat adFormat);
    void onAdClicked(AdMob.AdFormat adFormat);
}
