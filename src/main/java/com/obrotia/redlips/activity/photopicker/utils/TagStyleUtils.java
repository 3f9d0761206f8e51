/*
 * Builds the tag overlay model for one photo label from a LabelInfo. getStyleMap keeps only the
 * non-empty brand, place and price texts, each under a fixed key. createTagData then makes one tag
 * per kept entry. How many entries there are, together with the style argument, picks the group's
 * style number and each tag's tilt direction. Brand and place tags carry their links; price is
 * shown with two decimals and a "元" suffix. The group is centred on the image and keeps the map
 * that produced it.
 */
package com.obrotia.redlips.activity.photopicker.utils;

import android.text.TextUtils;

import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.activity.photopicker.tagview.DIRECTION;
import com.obrotia.redlips.activity.photopicker.tagview.TagGroupModel;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TagStyleUtils {
	/**
	 * These keys let createTagData tell entries apart; it matches brand and place, so any other
	 * key is formatted as a price.
	 */
	public static final String BRAND_NAME = "brandName";
	public static final String PLACE = "place";
	public static final String PRICE = "price";
	
	/**
	 * TextUtils.isEmpty is true for null or "", so the map holds 0 to 3 entries, and createTagData
	 * switches on that count.
	 */
	public static HashMap<String, String> getStyleMap(String brand_name, String place, String price){
		HashMap<String, String> style = new HashMap<>();
		if(!TextUtils.isEmpty(brand_name)){
			style.put(BRAND_NAME, brand_name);
		}
		if(!TextUtils.isEmpty(place)){
			style.put(PLACE, place);
		}
		if(!TextUtils.isEmpty(price)){
			style.put(PRICE, price);
		}
		
		return style;
	}
	
	public static TagGroupModel createTagData(LabelInfo labelInfo,int style,String brand_link,String place_link){
		
		TagGroupModel mTagGroup = new TagGroupModel();
		
		// The argument order matters: title2Text is the brand, title1Text the place and title3Text
		// the price.
		HashMap<String, String> style_map = TagStyleUtils.getStyleMap(labelInfo.title2Text, labelInfo.title1Text, labelInfo.title3Text);

		// There is no default case: with zero entries no tags are added and the current style is
		// not set, though the map and position are still applied.
		switch (style_map.size()) {
		case 1://一个标签
			
			// With one label, style 2 gives style 2 with a right-bottom tilt; any other value
			// gives style 1 with a left-bottom tilt.
			if(style == 2){
				for (Map.Entry<String, String> iterable_element : style_map.entrySet()) {
					TagGroupModel.Tag tag = new TagGroupModel.Tag();
					if(iterable_element.getKey().equals(TagStyleUtils.BRAND_NAME)){
						tag.setLink(brand_link);
						tag.setName(iterable_element.getValue());
					}else if(iterable_element.getKey().equals(TagStyleUtils.PLACE)){
						tag.setLink(place_link);
						tag.setName(iterable_element.getValue());
					}else{
						// Double.parseDouble throws NumberFormatException out of this method for
						// non-numeric price text; "12.5" becomes "12.50元".
						tag.setName(new DecimalFormat("0.00").format(Double.parseDouble(iterable_element.getValue()))+"元");
					}
					tag.setDirection(DIRECTION.RIGHT_BOTTOM_TILT.getValue());
					mTagGroup.setCurrentStyle(2);
					mTagGroup.getTags().add(tag);
				}
			}else{
				for (Map.Entry<String, String> iterable_element : style_map.entrySet()) {
					TagGroupModel.Tag tag = new TagGroupModel.Tag();
					if(iterable_element.getKey().equals(TagStyleUtils.BRAND_NAME)){
						tag.setLink(brand_link);
						tag.setName(iterable_element.getValue());
					}else if(iterable_element.getKey().equals(TagStyleUtils.PLACE)){
						tag.setLink(place_link);
						tag.setName(iterable_element.getValue());
					}else{
						tag.setName(new DecimalFormat("0.00").format(Double.parseDouble(iterable_element.getValue()))+"元");
					}
					tag.setDirection(DIRECTION.LEFT_BOTTOM_TILT.getValue());
					mTagGroup.setCurrentStyle(1);
					mTagGroup.getTags().add(tag);
				}
			}
			break;
		case 2://两个标签
			// With two labels, style 3 gives style 3 with left tilts; any other value gives style
			// 4 with right tilts.
			if(style == 3){
				for (Map.Entry<String, String> iterable_element : style_map.entrySet()) {
					TagGroupModel.Tag tag = new TagGroupModel.Tag();
					if(iterable_element.getKey().equals(TagStyleUtils.BRAND_NAME)){
						tag.setLink(brand_link);
						tag.setName(iterable_element.getValue());
					}else if(iterable_element.getKey().equals(TagStyleUtils.PLACE)){
						tag.setLink(place_link);
						tag.setName(iterable_element.getValue());
					}else{
						tag.setName(new DecimalFormat("0.00").format(Double.parseDouble(iterable_element.getValue()))+"元");
					}
					// The tilt depends on how many tags are already in the list. HashMap iteration
					// order therefore decides which label gets the bottom tilt and which the top.
					if(mTagGroup.getTags().size() == 1){
						tag.setDirection(DIRECTION.LEFT_BOTTOM_TILT.getValue());
					}else{
						tag.setDirection(DIRECTION.LEFT_TOP_TILT.getValue());
					}
					mTagGroup.setCurrentStyle(3);
					mTagGroup.getTags().add(tag);
				}
			}else{
				for (Map.Entry<String, String> iterable_element : style_map.entrySet()) {
					TagGroupModel.Tag tag = new TagGroupModel.Tag();
					if(iterable_element.getKey().equals(TagStyleUtils.BRAND_NAME)){
						tag.setLink(brand_link);
						tag.setName(iterable_element.getValue());
					}else if(iterable_element.getKey().equals(TagStyleUtils.PLACE)){
						tag.setLink(place_link);
						tag.setName(iterable_element.getValue());
					}else{
						tag.setName(new DecimalFormat("0.00").format(Double.parseDouble(iterable_element.getValue()))+"元");
					}
					if(mTagGroup.getTags().size() == 1){
						tag.setDirection(DIRECTION.RIGHT_BOTTOM_TILT.getValue());
					}else{
						tag.setDirection(DIRECTION.RIGHT_TOP_TILT.getValue());
					}
					mTagGroup.setCurrentStyle(4);
					mTagGroup.getTags().add(tag);
				}
			}
			break;
		case 3://三个标签
			// With three labels each key has a fixed tilt, so iteration order does not matter.
			// Style 5 puts brand right-bottom, place left-top and price left-bottom; style 6
			// mirrors this.
			if(style == 5){
				for (Map.Entry<String, String> iterable_element : style_map.entrySet()) {
					TagGroupModel.Tag tag = new TagGroupModel.Tag();
					if(iterable_element.getKey().equals(TagStyleUtils.BRAND_NAME)){
						tag.setLink(brand_link);
						tag.setName(iterable_element.getValue());
						tag.setDirection(DIRECTION.RIGHT_BOTTOM_TILT.getValue());
					}else if(iterable_element.getKey().equals(TagStyleUtils.PLACE)){
						tag.setLink(place_link);
						tag.setDirection(DIRECTION.LEFT_TOP_TILT.getValue());
						tag.setName(iterable_element.getValue());
					}else{
						tag.setDirection(DIRECTION.LEFT_BOTTOM_TILT.getValue());
						tag.setName(new DecimalFormat("0.00").format(Double.parseDouble(iterable_element.getValue()))+"元");
					}
					mTagGroup.setCurrentStyle(5);
					mTagGroup.getTags().add(tag);
				}
			}else{
				for (Map.Entry<String, String> iterable_element : style_map.entrySet()) {
					TagGroupModel.Tag tag = new TagGroupModel.Tag();
					if(iterable_element.getKey().equals(TagStyleUtils.BRAND_NAME)){
						tag.setLink(brand_link);
						tag.setDirection(DIRECTION.LEFT_BOTTOM_TILT.getValue());
						tag.setName(iterable_element.getValue());
					}else if(iterable_element.getKey().equals(TagStyleUtils.PLACE)){
						tag.setLink(place_link);
						tag.setDirection(DIRECTION.RIGHT_TOP_TILT.getValue());
						tag.setName(iterable_element.getValue());
					}else{
						tag.setDirection(DIRECTION.RIGHT_BOTTOM_TILT.getValue());
						tag.setName(new DecimalFormat("0.00").format(Double.parseDouble(iterable_element.getValue()))+"元");
					}
					mTagGroup.setCurrentStyle(6);
					mTagGroup.getTags().add(tag);
				}
			}
			break;
		}
		// The map records which of the three fields were present for this group.
		mTagGroup.setStyleMap(style_map);
		
		//将tag 坐标配置为1/2 ，1/2
		mTagGroup.setPercentY(0.5f);
		mTagGroup.setPercentX(0.5f);
		
		return mTagGroup;
	}
	
}
