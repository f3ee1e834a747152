/*
 * Reads questionnaire XML with a SAX parser into a QuestionSet. Answers attach to the last
 * question read and sub-answers to that question's last answer, so element order matters. A
 * questions element must come first, each question must be followed by its answers, and each
 * answer by its subanswers. The result is kept in a field, so an instance holds the set from its
 * latest parse.
 */
package avatar.movie.property.dianping.qa;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QuestionSetParser extends DefaultHandler {
	private static final String ATTR_ID = "id";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_VALUE = "value";
	private static final String ATTR_BEFORE = "before";
	private static final String ATTR_AFTER = "after";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_BELONG = "belong";
	private static final String ATTR_ANSWER = "answer";

	private static final String ELEMENT_QUESTIONS = "questions";
	private static final String ELEMENT_QUESTION = "question";
	private static final String ELEMENT_ANSWER = "answer";
	private static final String ELEMENT_SUBANSWER = "subanswer";

	/**
	 * Created when the questions start tag is read; null until then.
	 */
	private QuestionSet set;

	public QuestionSet parse(String xml) {
		// The string is converted to bytes with the platform default charset before parsing.
		InputStream in = new ByteArrayInputStream(xml.getBytes());
		return parse(in);
	}

	public QuestionSet parse(InputStream in) {
		// Null input returns null without parsing.
		if (in == null)
			return null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// startElement matches on localName, which only a namespace-aware parser fills
		factory.setNamespaceAware(true);
		// Do not resolve external entities
		try {
			// Failures to set features are ignored, so parsing still proceeds on parsers that lack
			// them.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
		}
		try {
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		// Any parse error is swallowed, and whatever set was built so far is returned, possibly
		// partial. The field is not reset here, so a failure before the questions element returns
		// whatever an earlier parse on this instance left.
		try {
			// Using factory get an instance of SAX parser
			SAXParser sp = factory.newSAXParser();
			sp.parse(new InputSource(in), this);
		} catch (Exception e) {
		}
		return set;
	}

	/**
	 * 这里获取每个元素开始解析<br>
	 * uri 命名空间<br>
	 * localName 不带前缀的名称<br>
	 * qName 带前缀的名称<br>
	 * 例如：localName:dd qName:face:dd
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = localName;
		// Other element names are ignored. A question or answer read before a questions element
		// throws NullPointerException, which parse swallows.
		if (name.equals(ELEMENT_QUESTIONS)) {
			String version = attributes.getValue(ATTR_VERSION);
			this.set = new QuestionSet(version);
		} else if (name.equals(ELEMENT_QUESTION)) {
			Question q = getQuestion(attributes);
			set.add(q);
		} else if (name.equals(ELEMENT_ANSWER)) {
			Question q = set.getLast();
			Answer a = getAnswer(attributes, q);
			q.add(a);
		} else if (name.equals(ELEMENT_SUBANSWER)) {
			Answer a = set.getLast().getLast();
			SubAnswer sa = getSubAnswer(attributes, a);
			a.addSubAnswer(sa);
		}
	}

	private Question getQuestion(Attributes attributes) {
		String id = attributes.getValue(ATTR_ID);
		String before = attributes.getValue(ATTR_BEFORE);
		String after = attributes.getValue(ATTR_AFTER);
		String type = attributes.getValue(ATTR_TYPE);
		Question q;
		Question.QuestionType qType = Question.QuestionType.getType(type);
		// Time and Location questions get subclasses that generate their own answers; all other
		// types use the plain class.
		switch (qType) {
		case Time:
			// The index is the question's position at read time; for example, the third question
			// gets 2.
			q = new TimeQuestion(set.size(), id, before, after);
			break;
		case Location:
			q = new LocationQuestion(set.size(), id, before, after);
			break;
		default:
			q = new Question(set.size(), id, before, after, qType);
			break;
		}
		return q;
	}

	private Answer getAnswer(Attributes attributes, Question q) {
		String id = attributes.getValue(ATTR_ID);
		String answer = attributes.getValue(ATTR_ANSWER);
		String belong = attributes.getValue(ATTR_BELONG);
		String value = attributes.getValue(ATTR_VALUE);
		return new Answer(id, answer, value, belong, q);
	}

	private SubAnswer getSubAnswer(Attributes attributes, Answer a) {
		String id = attributes.getValue(ATTR_ID);
		String answer = attributes.getValue(ATTR_ANSWER);
		String belong = attributes.getValue(ATTR_BELONG);
		String value = attributes.getValue(ATTR_VALUE);
		return new SubAnswer(id, answer, value, belong, a);
	}

	/**
	 * Fetches question XML over HTTP and parses it, discarding both the result and any error.
	 */
	public static void main(String[] args) {
		String url = "http://203.0.113.10:8080/topics/questions_v1.xml";
		try {
			QuestionSetParser parser = new QuestionSetParser();
			URL mUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			parser.parse(is);
		} catch (Exception e) {
		}
	}
}
// question: id before after , answers<answer> <subanswer>
