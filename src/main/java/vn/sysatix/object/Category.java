/*
 * Holds a category's id, title and image, plus a list of child categories that can be attached
 * later through the setter, so a tree can be built one level at a time.
 */
package vn.sysatix.object;

import java.util.ArrayList;

/**
 * A news category and its child categories (null when not loaded).
 */
public class Category {

	private int id;

	private String title, image;

	/**
	 * Null after the three-argument constructor. The list is stored and returned as given, without
	 * a copy.
	 */
	private ArrayList<Category> listChildCategory;

	public Category(int id, String title, String image) {
		this(id, title, image, null);
	}

	public Category(int id, String title, String image, ArrayList<Category> listChildCategory) {
		this.id = id;
		this.title = title;
		this.image = image;
		this.listChildCategory = listChildCategory;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public ArrayList<Category> getListChildCategory() {
		return listChildCategory;
	}

	public void setListChildCategory(ArrayList<Category> listChildCategory) {
		this.listChildCategory = listChildCategory;
	}
}
