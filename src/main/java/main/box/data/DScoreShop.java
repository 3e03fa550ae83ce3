/*
 * Holds one row of the score shop: title, content, price in score, item index and type label, plus
 * three flags used by the free-score entry. getScoreShopInfo builds paid rows with the
 * six-argument constructor and the free entry with the five-argument one.
 */
package main.box.data;

import java.util.List;

public class DScoreShop {
	private String mTitle; // 获取的信息
	private String mContent;// 描述。
	private int mScore;// 所需要的游戏币。
	private String mIndex;// 道具索引
	private boolean mSwitch;// 道具首选项

	public String mType;// 游戏币类型
	
	public boolean wanpu = false ;
	public boolean dianru = false ;
	public boolean rimei = false ;


	public DScoreShop(String pTitle, String pContent,int pScore , String pIndex,  boolean pSwitch,
			String pType) {
		mTitle = pTitle ;
		mContent = pContent ;
		mScore = pScore ;
		mIndex = pIndex ;
		mSwitch = pSwitch ;
		mType = pType ;
	}
	
	public DScoreShop(String pContent,String pType,List<Integer> pChargeCount){
		mContent = pContent;
		mType = pType;
	}
	
	/**
	 * Free-score entry: only the title, the type and the three flags are set, so score stays 0 and
	 * index and content stay null.
	 */
	public DScoreShop(String pTitle,String pType ,boolean w,boolean d ,boolean r){
		mTitle = pTitle; 
		mType = pType;
		wanpu = w ;
		dianru = d ;
		rimei = r ;
	}
	
	public void setWanpu(boolean w){
		wanpu = w ;
	}
	
	public void setDianru(boolean d){
		dianru = d ;
	}
	
	public void setRimei(boolean r){
		rimei = r ;
	}

	
	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public int getScore() {
		return mScore;
	}

	public String getIndex() {
		return mIndex;
	}

	public void setTitle(String pTitle) {
		mTitle = pTitle;
	}

	public void setContent(String pContent) {
		mContent = pContent;
	}

	public void setScore(int pScore) {
		mScore = pScore;
	}

	public void setIndex(String pIndex) {
		mIndex = pIndex;
	}

}
