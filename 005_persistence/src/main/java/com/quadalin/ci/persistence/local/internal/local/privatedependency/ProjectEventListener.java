package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.ProjectEvent;

/**
 * Implementations must provide all twenty-one methods, since none has a default body.
 */
public interface ProjectEventListener {
	public void handleEvent1(ProjectEvent e);
	public void handleEvent2(ProjectEvent e);
	public void handleEvent3(ProjectEvent e);
	public void handleEvent4(ProjectEvent e);
	public void handleEvent5(ProjectEvent e);
	public void handleEvent6(ProjectEvent e);
	public void handleEvent7(ProjectEvent e);
	public void handleEvent8(ProjectEvent e);
	public void handleEvent9(ProjectEvent e);
	public void handleEvent10(ProjectEvent e);
	public void handleEvent11(ProjectEvent e);
	public void handleEvent12(ProjectEvent e);
	public void handleEvent13(ProjectEvent e);
	public void handleEvent14(ProjectEvent e);
	public void handleEvent15(ProjectEvent e);
	public void handleEvent16(ProjectEvent e);
	public void handleEvent17(ProjectEvent e);
	public void handleEvent18(ProjectEvent e);
	public void handleEvent19(ProjectEvent e);
	public void handleEvent20(ProjectEvent e);
	public void handleEvent21(ProjectEvent e);
}
