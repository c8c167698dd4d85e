package zako.opt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Wraps our mixin methods in a try/catch that hands RuntimeExceptions and LinkageErrors to
 * {@link Guard#fail} instead of letting them crash the game.
 */
@UtilityClass
public class GuardWeaver implements Opcodes {

	/**
	 * The descriptor of MixinExtras' Operation type, used to recognise WrapOperation handlers.
	 */
	private final String OPERATION = "Lcom/llamalad7/mixinextras/injector/wrapoperation/Operation;";

	/** Methods already wrapped, by owner, name and descriptor. */
	private final Set<String> WRAPPED = ConcurrentHashMap.newKeySet();

	/** Hot-path methods, left unguarded. */
	private final Set<String> HOT = Set.of("zakoopt$earlyCull", "zakoopt$renderType", "zakoopt$release");

	public void weave(ClassNode target, String mixinClass, IMixinInfo mixin) {
		// Entity and particle mixins are left unwrapped.
		if (mixinClass.contains(".mixin.entity.")) return;
		if (mixinClass.contains(".mixin.particle.")) return;

		// The zakoopt$ methods this mixin itself declares.
		var own = mixin.getClassNode(0).methods.stream().map(m -> m.name)
				.filter(n -> n.startsWith("zakoopt$")).collect(Collectors.toSet());

		// Copied: wrap() adds methods to the target.
		for (var m : List.copyOf(target.methods)) {
			// The name may carry text before "zakoopt$". The part from "zakoopt$" on is what gets
			// compared with the mixin's own methods.
			var at = m.name.indexOf("zakoopt$");
			var merged = mergedFrom(m);

			if (at < 0 || !own.contains(m.name.substring(at))) continue;

			if (HOT.contains(m.name.substring(at))) continue;

			// Merged in by some other mixin.
			if (merged != null && !merged.equals(mixinClass)) continue;

			if (m.desc.contains(OPERATION)) continue; // WrapOperation handlers are left alone.

			// Only methods with a body.
			if ((m.access & (ACC_ABSTRACT | ACC_NATIVE)) != 0 || m.instructions.size() == 0) continue;

			// Keyed by owner, name and descriptor, so a second weave over the same target never
			// wraps a method twice.
			if (WRAPPED.add(target.name + "." + m.name + m.desc)) {
				wrap(target, m, mixinClass, m.name.substring(at), sugared(m));
			}
		}
	}

	/** The mixin named in the method's @MixinMerged, or null. */
	private String mergedFrom(MethodNode m) {
		if (m.visibleAnnotations == null) return null;

		for (AnnotationNode a : m.visibleAnnotations) if (a.desc.equals("Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;")) {
			// Annotation values alternate name and value, hence the step of 2.
			for (var i = 0; i + 1 < a.values.size(); i += 2) if ("mixin".equals(a.values.get(i))) {
				return (String) a.values.get(i + 1);
			}
		}

		return null;
	}

	/** Whether the body reads a local past its parameters before writing it, so it must be wrapped in place. */
	private boolean sugared(MethodNode m) {
		// Slot 0 holds this for instance methods, and long and double take two slots. An instance
		// method taking (JI) has 1 + 2 + 1 = 4 parameter slots.
		var params = (m.access & ACC_STATIC) != 0 ? 0 : 1;
		for (var t : Type.getArgumentTypes(m.desc)) params += t.getSize();

		// Slots past the parameters written so far.
		var stored = new HashSet<Integer>();

		for (var insn : m.instructions) {
			if (insn instanceof VarInsnNode v && v.var >= params) {
				// ILOAD through ALOAD are the load opcodes. Any other VarInsn here is a store.
				var load = v.getOpcode() >= ILOAD && v.getOpcode() <= ALOAD;
				// The body reads a slot it never set, so the value must already be in the frame. A
				// separate $body method would not have it.
				if (load && !stored.contains(v.var)) return true;
				stored.add(v.var);
			} else if (insn instanceof IincInsnNode i && i.var >= params && !stored.contains(i.var)) {
				// IINC reads its slot as well as writing it.
				return true;
			}
		}

		return false;
	}

	/** Puts a try around the body whose handler calls Guard.fail, then falls back or rethrows. */
	private void wrap(ClassNode c, MethodNode m, String mixinClass, String name, boolean inPlace) {
		var isStatic = (m.access & ACC_STATIC) != 0;
		var itf = (c.access & ACC_INTERFACE) != 0;
		var ret = Type.getReturnType(m.desc);
		var args = Type.getArgumentTypes(m.desc);

		// Parameter slots, counted from the descriptor.
		var idx = new int[args.length];
		var next = isStatic ? 0 : 1;
		for (var i = 0; i < args.length; i++) {
			idx[i] = next;
			next += args[i].getSize();
		}

		// The generated methods are private, so they are called with INVOKESPECIAL, or
		// INVOKESTATIC when static.
		var access = ACC_PRIVATE | ACC_SYNTHETIC | (isStatic ? ACC_STATIC : 0);

		// A void method, or one whose first argument has the return type, can fall back to handing
		// that argument back unchanged.
		// A void method has nothing to hand back, so its fallback is empty; the handler just calls it.
		var fallsBack = ret.getSort() == Type.VOID || (args.length > 0 && args[0].equals(ret));
		// For example, (LFoo;I)LFoo; falls back to returning its first argument. (I)Z has no
		// fallback, so its handler rethrows.
		if (fallsBack) {
			var fallback = new MethodNode(access, m.name + "$fallback", m.desc, null, null);
			fallback.instructions = fallback(args, idx, ret);
			// Two stack slots hold one long or double return value. maxLocals covers the
			// parameters.
			fallback.maxStack = 2;
			fallback.maxLocals = next;
			c.methods.add(fallback);
		}

		var start = new LabelNode();
		var end = new LabelNode();
		var handler = new LabelNode();

		var w = new InsnList();

		if (inPlace) {
			// The body stays where it is; the try covers all of it.
			m.instructions.insert(start);
			m.instructions.add(end);
		} else {
			var body = new MethodNode(access, m.name + "$body", m.desc, null,
					m.exceptions.toArray(new String[0]));
			body.instructions = m.instructions;
			body.tryCatchBlocks = m.tryCatchBlocks;
			body.localVariables = m.localVariables;
			body.visibleLocalVariableAnnotations = m.visibleLocalVariableAnnotations;
			body.invisibleLocalVariableAnnotations = m.invisibleLocalVariableAnnotations;
			body.maxStack = m.maxStack;
			body.maxLocals = m.maxLocals;
			c.methods.add(body); // The original code now lives in name$body; m only calls it.

			// The old lists now belong to $body. Fresh ones keep the two methods from sharing
			// them.
			m.instructions = new InsnList();
			m.tryCatchBlocks = new ArrayList<>();
			m.localVariables = null;
			m.visibleLocalVariableAnnotations = null;
			m.invisibleLocalVariableAnnotations = null;

			w.add(start);
			call(w, c, body.name, m.desc, isStatic, itf, args, idx);
			w.add(new InsnNode(ret.getOpcode(IRETURN)));
			w.add(end);
		}

		// The handler begins with the caught throwable on the stack, which becomes fail's first
		// argument.
		w.add(handler);
		if (!fallsBack) w.add(new InsnNode(DUP)); // Keeps the throwable to rethrow after Guard.fail.
		w.add(new LdcInsnNode(mixinClass));
		w.add(new LdcInsnNode(name));
		w.add(new MethodInsnNode(INVOKESTATIC, "zako/opt/Guard", "fail",
				"(Ljava/lang/Throwable;Ljava/lang/String;Ljava/lang/String;)V", false));

		if (fallsBack) {
			// Behind Guard.fail, which rethrows in crash mode before the fallback runs.
			call(w, c, m.name + "$fallback", m.desc, isStatic, itf, args, idx);
			w.add(new InsnNode(ret.getOpcode(IRETURN)));
		} else {
			// The rethrown value is the caught RuntimeException or LinkageError, kept by the DUP
			// above.
			w.add(new InsnNode(ATHROW));
		}

		m.instructions.add(w);

		// Other errors still propagate.
		m.tryCatchBlocks.add(new TryCatchBlockNode(start, end, handler, "java/lang/RuntimeException"));
		// Both types jump to the same handler, so they take the same path.
		m.tryCatchBlocks.add(new TryCatchBlockNode(start, end, handler, "java/lang/LinkageError"));

		// next + 4 bounds both calls: fail needs the throwable, its copy and two strings, and the
		// fallback call needs this plus the arguments, next slots.
		m.maxStack = Math.max(m.maxStack, next + 4);
		m.maxLocals = Math.max(m.maxLocals, next);
	}

	private void call(InsnList w, ClassNode c, String method, String desc, boolean isStatic, boolean itf,
					  Type[] args, int[] idx) {

		if (!isStatic) w.add(new VarInsnNode(ALOAD, 0));

		// Arguments are reloaded from their slots as they stand when the call runs.
		for (var i = 0; i < args.length; i++) w.add(new VarInsnNode(args[i].getOpcode(ILOAD), idx[i]));

		// INVOKESPECIAL on a private method calls this class's own copy without virtual dispatch.
		// itf must match an interface owner.
		w.add(new MethodInsnNode(isStatic ? INVOKESTATIC : INVOKESPECIAL, c.name, method, desc, itf));
	}

	private InsnList fallback(Type[] args, int[] idx, Type ret) {
		var h = new InsnList();
		// Hands back the first argument, or nothing for a void method.
		if (ret.getSort() != Type.VOID) h.add(new VarInsnNode(args[0].getOpcode(ILOAD), idx[0]));
		h.add(new InsnNode(ret.getOpcode(IRETURN)));
		return h;
	}

}
