/*
 * Wraps a parsed JTopic record and reads its link, image URL and intro straight from it. Two
 * topics are equal when their classes match and their links are equal; two null links also count
 * as equal.
 */
package avatar.movie.model;

import avatar.movie.model.json.JTopic;

public class Topic {

	private JTopic jp;
	public Topic(JTopic jp){
		this.jp = jp;
	}
	
	public String getLink(){
		return jp.link;
	}
	
	public String getImageUrl(){
		return jp.image_url;
	}
	
	public String getIntro(){
		return jp.intro;
	}
	
	@Override
	public boolean equals(Object o){
		if(o.getClass() != this.getClass())
			return false;
		Topic topic = (Topic)o;
		return this.getLink() == null ? topic.getLink() == null : this.getLink().equals(topic.getLink());
	}
}
