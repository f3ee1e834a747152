/*
 * Downloads one compressed XML resource by url, writes the parsed payload to CustomResBuffer under
 * that url, and reports success or failure through the inherited handlers. After a run the
 * handlers and the url are cleared, so a finished thread equals no other thread and getUrl returns
 * null.
 */
package avatar.movie.thread;

import avatar.movie.file.CustomResBuffer;
import avatar.movie.log.LogTag;
import avatar.movie.log.LogUtils;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;

import java.io.ByteArrayInputStream;

public class LoadCustomResThread extends ThreadWithHandler<Void>{
	public static final int ConnectTimeOutTime = 20 * 1000;
	private String url;
	
	public LoadCustomResThread(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		LogUtils.Logd(LogTag.THREAD, "Loading: "+url);
		if(!isInterrupted()){
			if(url != null && url.length() > 0){
				try {
					String result = HttpsManager.getCompressedXML(url);
					String data = (String) JSONParser.parseWithCodeMessage(ServerApi.GetCompressedXML, result);
					ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes());
					CustomResBuffer.writeFile(url, is);
					handleSuccess(null);
				} catch (Exception e) {
					handleFailure(null);
				}
			}
			// Clearing the fields drops the references to the handlers once they have been called.
			successHandler = null;
			failHandler = null;
			url = null;
		}
	}
	
	public String getUrl(){
		return url;
	}
	
	@Override
	public boolean equals(Object o){
		if(o != null && o.getClass() == getClass()){
			LoadCustomResThread t = (LoadCustomResThread)o;
			String u = t.getUrl();
			// Two threads are equal only when both have the same non-empty url.
			if(u != null && u.length() != 0)
				return u.equals(this.url);
		}
		return false;
	}
}
