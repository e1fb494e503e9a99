package com.dratelor.xiaowei.mydevice;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A device group of the list: its name, alarm-push switch (state, 1 on), id and devices. tag
 * orders the groups: "a" the account's free (ungrouped) devices, "b" the devices reached over
 * their own hotspot (AP mode), "c" the server's groups.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private int state;
	private String id;
	private ArrayList<Device> group = new ArrayList<Device>();
	private String tag;
	private boolean apMode;

	public Group() {
	}

	public Group(String name, int state, String id, ArrayList<Device> group, String tag) {
		this(name, state, id, group, tag, false);
	}

	public Group(String name, int state, String id, ArrayList<Device> group, String tag, boolean apMode) {
		this.name = name;
		this.state = state;
		this.id = id;
		this.group = group == null ? new ArrayList<Device>() : group;
		this.tag = tag;
		this.apMode = apMode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<Device> getGroup() {
		return group;
	}

	public void setGroup(ArrayList<Device> group) {
		this.group = group;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isAPMode() {
		return apMode;
	}

	public void setAPMode(boolean apMode) {
		this.apMode = apMode;
	}

	@Override
	public String toString() {
		return "Group [name=" + name + ", state=" + state + ", id=" + id + ", tag=" + tag + ", apMode=" + apMode
				+ ", devices=" + (group == null ? 0 : group.size()) + "]";
	}
}
