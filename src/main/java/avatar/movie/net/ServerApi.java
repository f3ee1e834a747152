/*
 * Lists the server operations, each with a string value that is either a dotted API name or a full
 * URL ending in "?". Callers read the value through strValue or getDefaultValue, while intValue
 * and longValue parse the same string as a number. Every constant passes its value to the
 * one-argument constructor.
 */
package avatar.movie.net;

public enum ServerApi {
  QueryPosition("avatar.api.QueryPosition"),
  ActivityRecommend("avatar.api.ActivityRecommend"),
  QueryActivity("avatar.api.QueryActivity"),
  QueryCinema("avatar.api.QueryCinema"),
  QueryCinemas("avatar.api.QueryCinemas"),
  QueryMovies("avatar.api.QueryMovies_V015"),
  QueryShops("avatar.api.QueryShops_simple"),
  QueryAreaShops("avatar.api.QueryAreaShops_simple"),
  SearchShops("avatar.api.SearchShops_simple"),
  GetCategories("avatar.api.GetCategories"),
  GuessShop("avatar.api.GuessShop"),
  QueryTicket("avatar.api.QueryTicket_simple"),

  // Group On
  GetGroupOnRecommendList("http://www.2000tuan.com/getgoodlist.php?"),
  GetGroupOnList("http://www.2000tuan.com/tp.php?"),
  GetGroupOnDetails("http://2000tuan.com/getinfolbs.php?"),

  GetGroupOnLocal("http://2000tuan.com/lbs.php?"),


  // City

  QueryCityActivity("avatar.api.QueryCityActivity"),

  // Comment
  AddActivityComment("avatar.api.AddComment"),
  GetActivityComment("avatar.api.GetComment"),
  DeleteActivityComment("avatar.api.DeleteComment"),

  // Message
  CreateMessage("avatar.api.CreateMessage"),
  RetrieveMessage("avatar.api.RetrieveMessage"),
  HasNewMessage("avatar.api.HasMessage"),
  ChangeMessageFlag("avatar.api.ChangeFlag"),

  // Sns Profile
  GetProfile("snsapi.GetProfile"),
  SetProfile("avatar.api.SetProfile"),

  // Area
  GetAreaFromCity("avatar.api.GetAreaFromCity"),

  GetCityAreaDistrict("avatar.api.GetDistrictFromCity"),

  // Alliance
  GetAlliance("avatar.api.GetAlliance"),

  // 城市要闻列表
  RetrieveCityResource("avatar.api.RetrieveCityResource"),

  // Status
  StatusFriendsTimeline("snsapi.Statuses_friends_timeline"),
  StatusNearby("snsapi.Statuses_nearby_lasttime"),
  StatusUserTimeline("snsapi.Statuses_user_timeline"),
  StatusDelete("snsapi.Statuses_destroy"),
  QueryStatus("snsapi.QueryStatus"),
  GetStatusComments("snsapi.Statuses_comments"),
  AddStatusComment("snsapi.Statuses_comment"),
  DeleteStatusComment("snsapi.Statuses_comment_destroy"),

  // Friends
  FriendShipCreate("snsapi.Friendships_create"),
  FriendShipDestroy("snsapi.Friendships_destroy"),
  GetFansList("snsapi.GetFollowedList"),
  GetFollowList("snsapi.GetFollowList"),
  GetMyComment("snsapi.GetMyComments"),

  // Topics
  GetTopics("snsapi.GetZhuanti"),

  GetLoadingImgs("snsapi.GetLoadingImg"),
  GetProperties("snsapi.GetProperties"),

  // Share
  ShareFeed("sns.ShareFeed"),

  // SNS Accounts
  AddSNSAccount("sns.AddAccount"),
  RemoveSNSAccount("sns.RemoveAccount"),
  GetSNSProfile("sns.GetProfile"),

  // Get raw xml with compress
  GetCompressedXML("snsapi.GetCompressedXML"),

  GetQuestionSet("avatar.api.GetQuestionSet"),

  //Get real shortened Url
  GetShortUrl("http://avatar-server.example/avatarsns/share/getShortUrl.jsp?"),

  DituNearby("snsapi.Ditu_nearby"),

  /**
   * Shares its value with SwitchUser, so the two constants carry the same API name and cannot be
   * told apart by value.
   */
  GetSwitchUserList("avatar.api.SwitchUser"),

  SwitchUser("avatar.api.SwitchUser"),

  GetNewYearImgs("avatar.api.GetGreeting"),

  ;
  private Object defaultValue;

  /**
   * Leaves defaultValue null; a constant built this way would make strValue, intValue and
   * longValue throw NullPointerException.
   */
  private ServerApi() {
  }

  private ServerApi(Object value) {
    defaultValue = value;
  }

  /**
   * Returns the stored object as it is, without converting it to a string.
   */
  public Object getDefaultValue() {
    return defaultValue;
  }

  private Object getValue() {
    return defaultValue;
  }

  /**
   * Parses the value's string form; none of the values listed above is numeric, so on them this
   * throws NumberFormatException, and so does longValue.
   */
  public int intValue() {
    return Integer.parseInt(getValue().toString());
  }

  public long longValue() {
    return Long.parseLong(getValue().toString());
  }

  public String strValue() {
    return getValue().toString();
  }
}
