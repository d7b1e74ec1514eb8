// Stand-in for Minecraft's Options screen: its own widgets are a Done button back to the parent.
package net.minecraft;

public class class_429 extends class_437 {
	private final class_437 parent;

	public class_429(class_437 parent) {
		super(class_2561.method_43470("Options"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
			.method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20)
			.method_46431());
	}

	@Override
	public void method_25419() {
		field_22787.method_1507(parent);
	}
}
