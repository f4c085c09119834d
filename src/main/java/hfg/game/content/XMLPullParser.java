package hfg.game.content;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml pull解析框架
 */
abstract class XMLPullParser {
	
	/**
	 * 加载xml数据
	 * @param xmlFilePath
	 *            assets中文件路径
	 */
	protected final void loadXML(AssetManager am, String xmlFilePath) {
		//获得xml pull解析器的实例对象
		XmlPullParser xmlParser = Xml.newPullParser();
		// XML and IO failures are only printed. Handlers keep whatever they received before the
		// failure, and the caller sees no exception.
		// The asset stream is closed when the try ends, whether parsing succeeds or throws.
		try (InputStream inputStream = am.open(xmlFilePath)) {
			//获得xml文件资源流，设置解析器解析数据
			xmlParser.setInput(inputStream, "utf-8");
			//xml pull解析数据
			//依次获取各xml tag和各tag里面的数据，交给子类处理
			// 整个文档结束
			int evtType = xmlParser.getEventType();
			// Only START_TAG and END_TAG reach the subclass. Text is read only if a handler pulls
			// it with getTagContentText.
			while (evtType != XmlPullParser.END_DOCUMENT) {
				//判断evtType的类型，选择相应的处理程序
				switch (evtType) {
					//xml开始解析
					case XmlPullParser.START_DOCUMENT:
						break;
					//标签开始解析
					case XmlPullParser.START_TAG:
						this.onTagStart(xmlParser,xmlParser.getName());
						break;
					//标签结束解析
					case XmlPullParser.END_TAG:
						this.onTagEnd(xmlParser,xmlParser.getName());
						break;
					//文档结束解析
					case XmlPullParser.END_DOCUMENT:
						break;
				}
				//转入下一个xml tag或xml tag text
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected final String getTagContentText(XmlPullParser xmlParser) throws XmlPullParserException, IOException{
		// nextText leaves the parser on the element's END_TAG, and the loop then calls next().
		// onTagEnd therefore never fires for an element whose text was read.
		return xmlParser.nextText();
	}
	
	protected final String getAttributeStrValue(XmlPullParser xmlParser,String attribute,String default_val){
	    String value = xmlParser.getAttributeValue(null,attribute);
	    // A missing value, an empty value, or "null" in any case all give default_val.
	    return (value==null||value.length()<=0||value.equalsIgnoreCase("null"))?default_val:value;
	}
	
	protected final int getAttributeIntValue(XmlPullParser xmlParser,String attribute,int default_val){
	    String value = xmlParser.getAttributeValue(null,attribute);
	    // Non-numeric text throws NumberFormatException. loadXML does not catch it, so it escapes
	    // the whole load.
	    return (value==null||value.length()<=0||value.equalsIgnoreCase("null"))?default_val:Integer.parseInt(value);
	}
	
	protected final float getAttributeFloatValue(XmlPullParser xmlParser,String attribute,float default_val){
	    String value = xmlParser.getAttributeValue(null,attribute);
	    return (value==null||value.length()<=0||value.equalsIgnoreCase("null"))?default_val:Float.parseFloat(value);
	}
	
	protected final boolean getAttributeBoolValue(XmlPullParser xmlParser,String attribute,boolean default_val){
	    String value = xmlParser.getAttributeValue(null,attribute);
	    // Only a missing attribute gives the default. An empty value or "null" parses as false,
	    // since only "true" (any case) is true.
	    return value==null?default_val:Boolean.parseBoolean(value);
	}

	protected abstract void onTagStart(XmlPullParser xmlParser,String tag);
	protected abstract void onTagEnd(XmlPullParser xmlParser,String tag);
}
