/*
 * Builds a StageMap from a stage XML asset. The stage tag creates the map with its size and tile
 * size. Each background, midground, land or foreground tag slices its image into tiles. The tile
 * bitmaps go into the list passed to loadStageMap, and each TileMap records list indices for its
 * grid cells. A layer tag is ignored unless a stage tag with positive tile sizes came earlier in
 * the document.
 */
package hfg.game.content;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import hfg.game.stage.StageMap;
import hfg.game.stage.TileMap;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class XMLStageParser extends XMLPullParser{
	private AssetManager am;
	StageMap stageMap;
	//对应stageMap瓦片缓存控制
	private ArrayList<Bitmap> tileMapCache;
	
	public void loadStageMap(AssetManager am,String xmlFilePath,ArrayList<Bitmap> tileMapCache){
		this.am = am;
		//清除地图缓存瓦片
		tileMapCache.clear();
		this.tileMapCache = tileMapCache;
		this.loadXML(am, xmlFilePath);
	}
	
	@Override
	protected void onTagStart(XmlPullParser xmlParser, String tag) {
		// 判断如果其实标签为stage
		if (tag.equalsIgnoreCase("stage")) {
			int width = getAttributeIntValue(xmlParser,"width",0);
			int height = getAttributeIntValue(xmlParser,"height",0);
			int tile_width = getAttributeIntValue(xmlParser,"tile_width",0);
			int tile_height = getAttributeIntValue(xmlParser,"tile_height",0);
			int land_y = getAttributeIntValue(xmlParser,"land_y",0);
			stageMap = new StageMap(width,height,tile_width,tile_height,land_y);
		} else if(tag.equalsIgnoreCase("background")||tag.equalsIgnoreCase("midground")||tag.equalsIgnoreCase("land")||tag.equalsIgnoreCase("foreground")){
			int type = this.getTileMapType(tag);
			String file = getAttributeStrValue(xmlParser,"file","");
			int offset_x = getAttributeIntValue(xmlParser,"offset_x",0);
			int offset_y = getAttributeIntValue(xmlParser,"offset_y",0);
			boolean repeat = getAttributeBoolValue(xmlParser,"repeat",true);
			float transfer_ratio_x = getAttributeFloatValue(xmlParser,"transfer_ratio_x",1.0f);
			// Layers with no file attribute are skipped.
			if(file.length()>0){
				if(stageMap!=null&&stageMap.getTile_height()>0&&stageMap.getTile_width()>0){
					Bitmap img = AssetLoader.getImg(am,file);
					if(img!=null){
						// Integer division drops partial edge tiles: a 500 px wide image with 128
						// px tiles gives 3 columns and leaves 116 px unused.
						int horizontal_cnt = img.getWidth()/stageMap.getTile_width();
						int vertical_cnt = img.getHeight()/stageMap.getTile_height();
						TileMap tileMap = new TileMap(offset_x,offset_y,repeat,transfer_ratio_x,horizontal_cnt,vertical_cnt);
						// The count continues from the current list size, so later layers get
						// distinct indices. Cell (x,y) gets the starting index plus
						// y*horizontal_cnt+x.
						int cursor = tileMapCache.size();
						for(int y=0;y<vertical_cnt;y++){
							int top = y*stageMap.getTile_height();
							for(int x=0;x<horizontal_cnt;x++){
								int left = x*stageMap.getTile_width();
								tileMapCache.add(Bitmap.createBitmap(img,left,top,stageMap.getTile_width(),stageMap.getTile_height()));
								tileMap.setTile(cursor,x,y);
								cursor++;
							}
						}
						stageMap.addTileMap(type, tileMap);
					}
				}
			}
		} 
	}
	@Override
	protected void onTagEnd(XmlPullParser xmlParser, String tag) {
	}
	
	//图层类型: 0背景,1中景,2地面,3前景
	private int getTileMapType(String tag){
		// Returns -1 for any other tag, but only the four layer names reach this call.
		return tag.equalsIgnoreCase("background")?StageMap.MAP_BACKGROUND:(tag.equalsIgnoreCase("midground")?StageMap.MAP_MIDGROUND:(tag.equalsIgnoreCase("land")?StageMap.MAP_LAND:(tag.equalsIgnoreCase("foreground")?StageMap.MAP_FOREGROUND:-1)));
	}
}
