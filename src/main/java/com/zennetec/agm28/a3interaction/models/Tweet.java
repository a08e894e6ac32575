package com.zennetec.agm28.a3interaction.models;

/**
 * Plain holder with no constructor; every field stays null until its setter runs.
 */
public class Tweet {

    /**
     * Profile image
     */
    private String imageUrl;
    /**
     * Profile name.
     */
    private String perfil;
    /**
     * Post time
     */
    private String time;
    /**
     * Tweet content.
     */
    private String tweet;
    /**
     * Twitter user.
     */
    private String user;

    /**
     * Gets the profile image url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Get the profile name
     */
    public String getPerfil() {
        return perfil;
    }

    /**
     * Get the post time
     */
    public String getTime() {
        // Kept as text exactly as received; no parsing or format check happens here.
        return time;
    }

    /**
     * Gets the tweet content
     */
    public String getTweet() {
        return tweet;
    }

    /**
     * Get the Twitter user
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the imageUrl
     */
    public void setImageUrl(String imageUrl){
        this.imageUrl = imageUrl;
    }

    /**
     * Sets the profile name
     */
    public void setPerfil(String perfil) {
        this.perfil = perfil;
    }

    /**
     * Sets the post time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Sets the tweet content.
     */
    public void setTweet(String tweet) {
        this.tweet = tweet;
    }

    /**
     * Sets the Twitter user
     */
    public void setUser(String user) {
        this.user = user;
    }
}
