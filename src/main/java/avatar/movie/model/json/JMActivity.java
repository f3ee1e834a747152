/*
 * Abstract Serializable base of the activity types; it adds no fields, only a fixed
 * serialVersionUID for itself.
 */
package avatar.movie.model.json;

import java.io.Serializable;

/**
 * 其他活动、电影、演唱会等的Json基类
 */
public abstract class JMActivity implements Serializable {

	private static final long serialVersionUID = 6873954134053373906L;

}
