package cn.waps;
// Stand-in for the points SDK's callback interface, which cannot be had here.

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
