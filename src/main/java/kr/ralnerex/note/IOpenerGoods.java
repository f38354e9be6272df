/*
 * Single callback that receives a chosen GoodsInfo through choiceGoods.
 */
package kr.ralnerex.note;

public interface IOpenerGoods {
	public void choiceGoods(GoodsInfo choice_goods);
}
