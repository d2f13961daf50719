package com.talmeria.magicwallpaper3.wallpaper.board.activities.config;

/**
 * What the main screen needs to know from the app: the licence check's key, switch and salt, and
 * the donation products.
 */
public class ActivityConfig {
    private String licenseKey;
    private boolean licenseCheckerEnabled;
    private byte[] randomSalt;
    private String[] donationProductIds;

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public boolean isLicenseCheckerEnabled() {
        return licenseCheckerEnabled;
    }

    public void setLicenseCheckerEnabled(boolean licenseCheckerEnabled) {
        this.licenseCheckerEnabled = licenseCheckerEnabled;
    }

    public byte[] getRandomSalt() {
        return randomSalt;
    }

    public void setRandomSalt(byte[] randomSalt) {
        this.randomSalt = randomSalt;
    }

    public String[] getDonationProductIds() {
        return donationProductIds;
    }

    public void setDonationProductIds(String[] donationProductIds) {
        this.donationProductIds = donationProductIds;
    }
}
