package zState_Class;

/**
 * One friend shown by com.weldarex.util.ImageAdapter: a name and the URL of a picture.
 */
public class Friend_List {
	private String name;
	private String picture;

	public Friend_List(String name, String picture) {
		this.name = name;
		this.picture = picture;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}
}
