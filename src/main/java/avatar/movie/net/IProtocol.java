/*
 * Holds the server endpoint URLs as interface constants, each built by joining a shared prefix
 * with a path, so changing a prefix moves every endpoint under it.
 */
package avatar.movie.net;

public interface IProtocol {

  String HTTP_AVATAR_PREFIX = "http://avatar-server.example/matrix/";
  String HTTP_AVATAR_API = HTTP_AVATAR_PREFIX + "avatar";
  String HTTP_AVATAR_UPLOAD_PIC = HTTP_AVATAR_PREFIX + "UploadGreetingPic";
  String HTTP_AVATAR_SET_PROFILE = HTTP_AVATAR_PREFIX + "SetProfileServletBAK";
  /**
   * Written out in full instead of being built from HTTP_SNS_PREFIX, so it does not follow changes
   * to that prefix.
   */
  String HTTP_AVATAR_SNS_API = "http://avatar-server.example/avatarsns/snsapi";

  String HTTP_SNS_PREFIX = "http://avatar-server.example/avatarsns/";
  String HTTP_SNS_API = HTTP_SNS_PREFIX + "api";
  String HTTP_SNS_GET_SHARE = HTTP_SNS_PREFIX + "getshare";
  String HTTP_SNS_GET_PROFILE = HTTP_SNS_PREFIX + "getprofile";
  String HTTP_SNS_UPDATEFRIENDS = HTTP_SNS_PREFIX + "updatefriends";


  String HTTP_SNS_SHARE_FEED = HTTP_SNS_PREFIX + "share";
}
