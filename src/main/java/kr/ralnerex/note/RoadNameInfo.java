package kr.ralnerex.note;

/**
 * One road name row of PostDialog (sido, sigungu, road name). String fields start as "".
 */
public class RoadNameInfo {
	private String sido = "";
	private String sigungu = "";
	private String road_name = "";

	public String getSido() {
		return sido;
	}

	public void setSido(String sido) {
		this.sido = sido;
	}

	public String getSigungu() {
		return sigungu;
	}

	public void setSigungu(String sigungu) {
		this.sigungu = sigungu;
	}

	public String getRoad_name() {
		return road_name;
	}

	public void setRoad_name(String road_name) {
		this.road_name = road_name;
	}
}
