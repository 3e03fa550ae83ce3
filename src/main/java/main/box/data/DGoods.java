/*
 * Describes one purchasable item, filled with fixed values through SetGoods or from a JSON object.
 */
package main.box.data;

import org.json.JSONObject;

public class DGoods {

	public String name ;
	public int price ; // 价格
	public String desc ; // 描述
	public String descMin ; // 简短描述
	public String goodsId ; // 商品编号
	
	public DGoods(){
		name = "" ;
		// These placeholder values hold until SetGoods is called.
		price = 9 ; // 价格
		desc = "" ; // 描述
		descMin = "" ; // 简短描述
		goodsId = "-1" ; // 商品编号
	}
	
	public void SetGoods(String pname , int pPrice , String pdesc , String pdescMin , String pgoods)
	{
		name = pname ;
		price = pPrice ;
		desc = pdesc ;
		descMin = pdescMin ;
		goodsId = pgoods ;
	}
	
	public DGoods(JSONObject json) {
		// Keys are read in order and any failure is swallowed. A missing key therefore leaves that
		// field and every later one null or 0, not the defaults of the no-argument constructor.
		try {
			name = json.getString("name");
			price = json.getInt("price");
			desc = json.getString("desc");
			descMin = json.getString("short_desc");
			goodsId = json.getString("goods_id");
		}
		catch (Exception e) {
		}
	}
}
