/*
 * Extends Asset with detail-page data: developer, support contacts, counts, and the user's own
 * comment and rating.
 */
package com.evnelia.market.update;

public class AssetDetail extends Asset {
    public String devLogin;
    public String description;
    public String email;
    public String hostUrl;
    public int ratingNumber;
    public int downloadsNumber;
    public String myComment;
    public int myRating;
    public long myCommentDate;
}
