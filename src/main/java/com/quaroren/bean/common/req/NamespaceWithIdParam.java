/*
 * A request parameter that pairs a numeric id with a namespace, plus a corperName and an enabled
 * flag, all plain fields behind getters and setters.
 */
package com.quaroren.bean.common.req;

public class NamespaceWithIdParam {
	private int id;
	private String namespace;
	private String corperName;
	private boolean isEnabled;
	
	public NamespaceWithIdParam() {
		
	}
	
	/**
	 * Chains to the no-argument constructor, then sets id and namespace. corperName stays null and
	 * isEnabled stays false.
	 */
	public NamespaceWithIdParam(int id, String namespace) {
		this();
		this.id = id;
		this.namespace = namespace;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
   
	public String getCorperName() {
		return corperName;
	}
	public void setCorperName(String corperName) {
		this.corperName = corperName;
	}
	public boolean isEnabled() {
		return isEnabled;
	}
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}
}
