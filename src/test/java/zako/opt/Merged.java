package zako.opt;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.List;

import static org.objectweb.asm.Opcodes.ACC_INTERFACE;
import static org.objectweb.asm.Opcodes.ACC_PUBLIC;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ACC_STATIC;
import static org.objectweb.asm.Opcodes.GETFIELD;
import static org.objectweb.asm.Opcodes.ILOAD;
import static org.objectweb.asm.Opcodes.INVOKESPECIAL;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.IRETURN;
import static org.objectweb.asm.Opcodes.PUTFIELD;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * A stand-in game class with the members of mixins that only add fields, methods and interfaces, and
 * with its accessors, merged in as the Mixin library would, and defined before anything loads the class.
 */
public final class Merged {
    private static ClassNode read(String name) throws IOException {
        var node = new ClassNode();
        try (InputStream in = Merged.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        return node;
    }

    /** The mixin annotation on a member, of either retention, or null. */
    private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String name) {
        return java.util.stream.Stream.of(visible, invisible).filter(java.util.Objects::nonNull).flatMap(List::stream)
                .filter(a -> a.desc.endsWith("/" + name + ";")).findFirst().orElse(null);
    }

    /** Defines the target class, beside the already loaded class of its package, with the mixins merged in. */
    public static void define(Class<?> neighbour, String target, String... mixins) throws Exception {
        MethodHandles.privateLookupIn(neighbour, MethodHandles.lookup()).defineClass(merge(target, mixins));
    }

    /** The target class with the mixins merged in, loaded on its own beside the classes it uses. */
    public static Class<?> load(String target, String... mixins) throws Exception {
        byte[] bytes = merge(target, mixins);
        return new ClassLoader(Merged.class.getClassLoader()) {
            {
                defineClass(target, bytes, 0, bytes.length);
            }
        }.loadClass(target);
    }

    private static byte[] merge(String target, String... mixins) throws Exception {
        ClassNode into = read(target);
        for (String name : mixins) {
            ClassNode mixin = read(name);
            if ((mixin.access & ACC_INTERFACE) != 0) {
                accessors(into, mixin);
                continue;
            }
            into.interfaces.addAll(mixin.interfaces);
            mixin.fields.stream().filter(f -> annotation(f.visibleAnnotations, f.invisibleAnnotations, "Shadow") == null)
                    .forEach(into.fields::add);
            for (var method : mixin.methods) {
                if (method.name.startsWith("<") || annotation(method.visibleAnnotations, method.invisibleAnnotations, "Shadow") != null) continue;
                for (AbstractInsnNode insn : method.instructions) {
                    if (insn instanceof FieldInsnNode f && f.owner.equals(mixin.name)) f.owner = into.name;
                    if (insn instanceof MethodInsnNode m && m.owner.equals(mixin.name)) m.owner = into.name;
                }
                into.methods.add(method);
            }
        }
        var writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        into.accept(writer);
        return writer.toByteArray();
    }

    /** Applies an accessor interface: the target implements it, each getter reading and each setter writing its field. */
    private static void accessors(ClassNode into, ClassNode mixin) {
        into.interfaces.add(mixin.name);
        for (var method : mixin.methods) {
            var named = annotation(method.visibleAnnotations, method.invisibleAnnotations, "Accessor");
            if (named == null) continue;
            String field = (String) named.values.get(1);
            String type = into.fields.stream().filter(f -> f.name.equals(field)).findFirst().orElseThrow().desc;
            var impl = new MethodNode(ACC_PUBLIC, method.name, method.desc, null, null);
            impl.instructions.add(new VarInsnNode(ALOAD, 0));
            boolean get = Type.getArgumentTypes(method.desc).length == 0;
            if (!get) impl.instructions.add(new VarInsnNode(Type.getType(type).getOpcode(ILOAD), 1));
            impl.instructions.add(new FieldInsnNode(get ? GETFIELD : PUTFIELD, into.name, field, type));
            impl.instructions.add(new InsnNode(Type.getReturnType(method.desc).getOpcode(IRETURN)));
            into.methods.add(impl);
        }
    }

    /**
     * Applies a mixin's invokers: the target gets a public bridge to each private method. A static
     * invoker's interface method calls its bridge; for instance invokers the target implements the
     * interface. Both are defined beside their neighbours.
     */
    public static void invoker(Class<?> targetNeighbour, String target, Class<?> invokerNeighbour, String invoker) throws Exception {
        ClassNode into = read(target), mixin = read(invoker);
        for (var method : mixin.methods) {
            var named = annotation(method.visibleAnnotations, method.invisibleAnnotations, "Invoker");
            if (named == null) continue;
            boolean isStatic = (method.access & ACC_STATIC) != 0;
            var bridge = new MethodNode(ACC_PUBLIC | (method.access & ACC_STATIC), method.name, method.desc, null, null);
            bridge.instructions = call(method.desc, into.name, (String) named.values.get(1), isStatic);
            into.methods.add(bridge);
            if (!isStatic) {
                if (!into.interfaces.contains(mixin.name)) into.interfaces.add(mixin.name);
                continue;
            }
            method.instructions = call(method.desc, into.name, method.name, true);
            method.tryCatchBlocks.clear();
        }
        for (var node : into.interfaces.contains(mixin.name) ? List.of(into) : List.of(into, mixin)) {
            var writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
            node.accept(writer);
            MethodHandles.privateLookupIn(node == into ? targetNeighbour : invokerNeighbour, MethodHandles.lookup())
                    .defineClass(writer.toByteArray());
        }
    }

    /** Loads the arguments, calls the method (on this, unless static) and returns its result. */
    private static InsnList call(String desc, String owner, String name, boolean isStatic) {
        var insns = new InsnList();
        int slot = isStatic ? 0 : 1;
        if (!isStatic) insns.add(new VarInsnNode(ALOAD, 0));
        for (Type arg : Type.getArgumentTypes(desc)) {
            insns.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
        insns.add(new MethodInsnNode(isStatic ? INVOKESTATIC : INVOKESPECIAL, owner, name, desc, false));
        insns.add(new InsnNode(Type.getReturnType(desc).getOpcode(IRETURN)));
        return insns;
    }

    private Merged() {
    }
}
