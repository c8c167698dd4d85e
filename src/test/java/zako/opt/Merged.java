/*
 * Builds a target class with mixin classes folded into its ASM tree, read from the test class
 * path, and defines the result for the tests. merge adds each mixin's fields and methods that are
 * not @Shadow to the target and points the mixin's own references at the target. It then runs
 * weave over the target's methods, so each handler's injector annotation inserts calls into the
 * methods it names; interface mixins go to accessors instead. The bytes are written with frames
 * recomputed, then defined in a neighbour class's package (define) or in a fresh child loader
 * (load). invoker is a separate path that only adds @Invoker bridges, while Call and Original are
 * the Operation objects handed to handlers, reaching the wrapped code by reflection.
 */
package zako.opt;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.objectweb.asm.Opcodes.ACC_INTERFACE;
import static org.objectweb.asm.Opcodes.ASTORE;
import static org.objectweb.asm.Opcodes.CHECKCAST;
import static org.objectweb.asm.Opcodes.SWAP;
import static org.objectweb.asm.Opcodes.RETURN;
import static org.objectweb.asm.Opcodes.NEW;
import static org.objectweb.asm.Opcodes.INVOKEVIRTUAL;
import static org.objectweb.asm.Opcodes.IFEQ;
import static org.objectweb.asm.Opcodes.ICONST_1;
import static org.objectweb.asm.Opcodes.DUP;
import static org.objectweb.asm.Opcodes.ACC_PRIVATE;
import static org.objectweb.asm.Opcodes.ACC_PUBLIC;
import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.ACC_STATIC;
import static org.objectweb.asm.Opcodes.GETFIELD;
import static org.objectweb.asm.Opcodes.ILOAD;
import static org.objectweb.asm.Opcodes.INVOKESPECIAL;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.IRETURN;
import static org.objectweb.asm.Opcodes.PUTFIELD;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * A stand-in game class with the members of mixins, its accessors and invokers, and the handlers of
 * the injectors the tests meet woven in, as the Mixin library would, and defined before anything loads the class.
 */
public final class Merged {
    /**
     * Internal name of Mixin's callback class; weave appends "Returnable" to it for targets that
     * return an object.
     */
    private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

    private static ClassNode read(String name) throws IOException {
        var node = new ClassNode();
        try (InputStream in = Merged.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, 0);
        }
        return node;
    }

    /** The mixin annotation on a member, of either retention, or null. */
    private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String name) {
        // Matches on the descriptor's end, so an annotation of that simple name from any package
        // counts, while "/Shadow;" does not match ".../MyShadow;". Either list may be null,
        // visible ones are searched first, and the first match wins.
        return java.util.stream.Stream.of(visible, invisible).filter(java.util.Objects::nonNull).flatMap(List::stream)
                .filter(a -> a.desc.endsWith("/" + name + ";")).findFirst().orElse(null);
    }

    /** Defines the target class, beside the already loaded class of its package, with the mixins merged in. */
    public static void define(Class<?> neighbour, String target, String... mixins) throws Exception {
        // The merged class must be in the neighbour's package or defineClass throws, and a name
        // the neighbour's loader already holds cannot be defined again.
        MethodHandles.privateLookupIn(neighbour, MethodHandles.lookup()).defineClass(merge(target, mixins));
    }

    /** The target class with the mixins merged in, loaded on its own beside the classes it uses. */
    public static Class<?> load(String target, String... mixins) throws Exception {
        byte[] bytes = merge(target, mixins);
        // The instance initializer defines the merged class first, so loadClass finds it already
        // loaded instead of asking the parent for the unmerged one, while the classes it uses
        // resolve through the parent; each call gets a new loader and so a distinct class.
        return new ClassLoader(Merged.class.getClassLoader()) {
            {
                defineClass(target, bytes, 0, bytes.length);
            }
        }.loadClass(target);
    }

    /**
     * Mixins apply in the order given, each onto the tree the earlier ones left, so a later
     * handler can target a method an earlier mixin added.
     */
    private static byte[] merge(String target, String... mixins) throws Exception {
        ClassNode into = read(target);
        for (String name : mixins) {
            ClassNode mixin = read(name);
            // An interface mixin has no code to copy; it only adds accessor and invoker members to
            // the target.
            if ((mixin.access & ACC_INTERFACE) != 0) {
                accessors(into, mixin);
                continue;
            }
            into.interfaces.addAll(mixin.interfaces);
            mixin.fields.stream().filter(f -> annotation(f.visibleAnnotations, f.invisibleAnnotations, "Shadow") == null)
                    .forEach(into.fields::add);
            for (var method : mixin.methods) {
                // Constructors and static initializers, named with a leading '<', are not copied;
                // @Shadow methods name methods the target already has.
                if (method.name.startsWith("<") || annotation(method.visibleAnnotations, method.invisibleAnnotations, "Shadow") != null) continue;
                for (AbstractInsnNode insn : method.instructions) {
                    // References to the mixin's own fields and methods now go to the target, where
                    // those members are being copied.
                    if (insn instanceof FieldInsnNode f && f.owner.equals(mixin.name)) f.owner = into.name;
                    if (insn instanceof MethodInsnNode m && m.owner.equals(mixin.name)) m.owner = into.name;
                    // Lambdas and method references are invokedynamic instructions whose bootstrap
                    // arguments hold handles to the mixin's synthetic methods; those methods are
                    // copied as well, so each handle is rebuilt with the target as its owner.
                    if (insn instanceof InvokeDynamicInsnNode d)
                        for (int i = 0; i < d.bsmArgs.length; i++)
                            if (d.bsmArgs[i] instanceof Handle h && h.getOwner().equals(mixin.name))
                                d.bsmArgs[i] = new Handle(h.getTag(), into.name, h.getName(), h.getDesc(), h.isInterface());
                }
                into.methods.add(method);
            }
            // weave adds bridges to into.methods, so it walks a copy and does not weave this
            // pass's bridges; the whole target, including earlier mixins' methods, is walked again
            // after every mixin.
            for (var method : List.copyOf(into.methods)) weave(into, method);
        }
        // COMPUTE_FRAMES also recomputes the max stack and locals, which the inserted hooks and
        // the new bridges, built with zero maxima, depend on.
        var writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        into.accept(writer);
        return writer.toByteArray();
    }

    private static Object value(AnnotationNode annotation, String key) {
        // ASM keeps values as a flat list alternating name and value, so names sit at even
        // indexes; a null list or a missing key gives null.
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2)
            if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        return null;
    }

    /** An injector's point, written alone or as the first of a list. */
    private static AnnotationNode at(AnnotationNode injector) {
        // An array element such as @Inject's at arrives as a List, a single @At as the node
        // itself; only the first point of a list is used.
        return value(injector, "at") instanceof List<?> list ? (AnnotationNode) list.getFirst() : (AnnotationNode) value(injector, "at");
    }

    /** The target's methods that an injector names, by name or by name and descriptor. */
    @SuppressWarnings("unchecked")
    private static List<MethodNode> targets(ClassNode into, AnnotationNode injector) {
        // The method element is an array, which ASM gives as a List of strings: "tick" matches
        // every overload named tick, while "tick()V" matches only that descriptor.
        var names = (List<String>) value(injector, "method");
        return into.methods.stream().filter(m -> names.contains(m.name) || names.contains(m.name + m.desc)).toList();
    }

    /**
     * Weaves a handler as Mixin would, for the injectors the tests meet: {@code @Inject} at the head or
     * the returns of a method that returns nothing or an object, {@code @WrapMethod}, and
     * {@code @WrapOperation} and {@code @ModifyExpressionValue} of a call.
     */
    private static void weave(ClassNode into, MethodNode handler) {
        boolean isStatic = (handler.access & ACC_STATIC) != 0;
        // A static handler is called with invokestatic and an instance one with invokespecial,
        // which reaches that exact method even when it is private; the node is cloned at each use
        // because an instruction can sit in only one list.
        var call = new MethodInsnNode(isStatic ? INVOKESTATIC : INVOKESPECIAL, into.name, handler.name, handler.desc, false);
        var inject = annotation(handler.visibleAnnotations, handler.invisibleAnnotations, "Inject");
        if (inject != null) {
            // Only HEAD is told apart; any other point hooks every return of the target.
            boolean head = "HEAD".equals(value(at(inject), "value"));
            for (var target : targets(into, inject)) {
                Type result = Type.getReturnType(target.desc);
                boolean returns = result.getSort() != Type.VOID;
                // Targets returning a primitive are left untouched.
                if (returns && result.getSort() != Type.OBJECT) continue;
                String info = returns ? CALLBACK_INFO + "Returnable" : CALLBACK_INFO;
                // Two locals past the target's own: ci for the callback, value for a returned
                // object. For an instance method (Ljava/lang/String;)Ljava/lang/Object; with
                // maxLocals 2, ci is 2, value is 3 and maxLocals becomes 4.
                int ci = target.maxLocals, value = ci + 1;
                target.maxLocals += 2;
                // HEAD hooks before the first instruction only; otherwise a toArray snapshot is
                // walked since hooks go in during the walk, and getOpcode(IRETURN) gives RETURN
                // for void and ARETURN for an object, so only matching returns are hooked.
                for (AbstractInsnNode insn : head ? new AbstractInsnNode[] {target.instructions.getFirst()} : target.instructions.toArray()) {
                    if (!head && insn.getOpcode() != result.getOpcode(IRETURN)) continue;
                    var hook = new InsnList();
                    // At a return, the callback holds the value returned.
                    boolean held = !head && returns;
                    // The returned object leaves the stack so the callback can be built, goes into
                    // its constructor, and is pushed back after the handler for the return.
                    if (held) hook.add(new VarInsnNode(ASTORE, value));
                    hook.add(new TypeInsnNode(NEW, info));
                    hook.add(new InsnNode(DUP));
                    hook.add(new LdcInsnNode(target.name));
                    // The true argument makes the callback cancellable, which the head check
                    // relies on.
                    hook.add(new InsnNode(ICONST_1));
                    if (held) hook.add(new VarInsnNode(ALOAD, value));
                    hook.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", held ? "(Ljava/lang/String;ZLjava/lang/Object;)V" : "(Ljava/lang/String;Z)V", false));
                    hook.add(new VarInsnNode(ASTORE, ci));
                    if (!isStatic) hook.add(new VarInsnNode(ALOAD, 0));
                    // A handler taking more than the callback gets the target's arguments first,
                    // in order, then the callback.
                    if (Type.getArgumentTypes(handler.desc).length > 1) hook.add(arguments(target));
                    hook.add(new VarInsnNode(ALOAD, ci));
                    hook.add(call.clone(null));
                    if (head) {
                        // A cancelled head returns at once, with the value the handler set.
                        hook.add(new VarInsnNode(ALOAD, ci));
                        hook.add(new MethodInsnNode(INVOKEVIRTUAL, info, "isCancelled", "()Z", false));
                        var go = new LabelNode();
                        // IFEQ jumps to go when isCancelled is false, so an uncancelled call falls
                        // through to the original body.
                        hook.add(new JumpInsnNode(IFEQ, go));
                        if (returns) {
                            // getReturnValue is typed Object, so it is cast to the return type,
                            // e.g. java/lang/String, before ARETURN.
                            hook.add(new VarInsnNode(ALOAD, ci));
                            hook.add(new MethodInsnNode(INVOKEVIRTUAL, info, "getReturnValue", "()Ljava/lang/Object;", false));
                            hook.add(new TypeInsnNode(CHECKCAST, result.getInternalName()));
                        }
                        hook.add(new InsnNode(result.getOpcode(IRETURN)));
                        hook.add(go);
                    } else if (held) hook.add(new VarInsnNode(ALOAD, value));
                    target.instructions.insertBefore(insn, hook);
                }
            }
        }
        var wrap = annotation(handler.visibleAnnotations, handler.invisibleAnnotations, "WrapMethod");
        if (wrap != null) {
            for (var target : targets(into, wrap)) {
                // The bridge takes the original name, descriptor, access and signature, so every
                // existing caller reaches it.
                var bridge = new MethodNode(target.access, target.name, target.desc, target.signature, null);
                // Renamed before the bridge is filled, so the Original built below carries the new
                // name its reflective lookup needs.
                target.name = "zakoopt$wrapped$" + target.name;
                bridge.instructions.add(new VarInsnNode(ALOAD, 0));
                bridge.instructions.add(arguments(target));
                bridge.instructions.add(new TypeInsnNode(NEW, Type.getInternalName(Original.class)));
                bridge.instructions.add(new InsnNode(DUP));
                bridge.instructions.add(new VarInsnNode(ALOAD, 0));
                bridge.instructions.add(new LdcInsnNode(target.name));
                bridge.instructions.add(new MethodInsnNode(INVOKESPECIAL, Type.getInternalName(Original.class), "<init>", "(Ljava/lang/Object;Ljava/lang/String;)V", false));
                bridge.instructions.add(call.clone(null));
                // The bridge ends with a plain return, so a wrapped target must return nothing.
                bridge.instructions.add(new InsnNode(RETURN));
                into.methods.add(bridge);
            }
        }
        var wrapOperation = annotation(handler.visibleAnnotations, handler.invisibleAnnotations, "WrapOperation");
        if (wrapOperation != null) wrapOperation(into, handler, wrapOperation, call);
        var modify = annotation(handler.visibleAnnotations, handler.invisibleAnnotations, "ModifyExpressionValue");
        if (modify != null) {
            // The target string joins the call's owner descriptor, name and descriptor, e.g.
            // "La/B;size()I", and is compared with each call instruction's own.
            String invoked = (String) value(at(modify), "target");
            for (var target : targets(into, modify))
                for (AbstractInsnNode insn : target.instructions.toArray())
                    if (insn instanceof MethodInsnNode m && invoked.equals("L" + m.owner + ";" + m.name + m.desc)) {
                        var after = new InsnList();
                        // The call's value is on top; an instance handler needs this beneath it,
                        // so this is pushed and SWAP reorders them, which only works when the
                        // value is not a long or double; the handler's result then replaces the
                        // value.
                        if (!isStatic) {
                            after.add(new VarInsnNode(ALOAD, 0));
                            after.add(new InsnNode(SWAP));
                        }
                        after.add(call.clone(null));
                        target.instructions.insert(m, after);
                    }
        }
    }

    /**
     * Weaves a {@code @WrapOperation} of a call: the call goes to a bridge that hands the handler the
     * call's receiver and arguments, a {@link Call} that makes it, then the target method's arguments
     * and the {@code @Local} values that the handler takes, each found by its type.
     */
    private static void wrapOperation(ClassNode into, MethodNode handler, AnnotationNode wrap, MethodInsnNode call) {
        String invoked = (String) value(at(wrap), "target");
        Type[] params = Type.getArgumentTypes(handler.desc);
        // Instance handlers arrive with an invokespecial call, which is how their kind is told
        // here.
        boolean handlerStatic = call.getOpcode() == INVOKESTATIC;
        for (var target : targets(into, wrap))
            for (AbstractInsnNode insn : target.instructions.toArray())
                if (insn instanceof MethodInsnNode m && invoked.equals("L" + m.owner + ";" + m.name + m.desc)) {
                    var types = new ArrayList<>(List.of(Type.getArgumentTypes(m.desc)));
                    if (m.getOpcode() != INVOKESTATIC) types.addFirst(Type.getObjectType(m.owner));
                    int operands = types.size(), argument = 0;
                    // At the call, the rest of the bridge's arguments go on the stack after the call's own.
                    var loads = new InsnList();
                    if (!handlerStatic) {
                        loads.add(new VarInsnNode(ALOAD, 0));
                        types.add(Type.getObjectType(into.name));
                    }
                    // Handler parameters after the operands and the Operation are extras, each
                    // loaded from the target at the call site.
                    for (int i = operands + 1; i < params.length; i++) {
                        var annotations = handler.invisibleParameterAnnotations == null ? null : handler.invisibleParameterAnnotations[i];
                        String desc = params[i].getDescriptor();
                        int at = target.instructions.indexOf(m);
                        // A @Local extra, class-retained and so among the invisible annotations,
                        // takes the first local variable entry of the same descriptor whose range
                        // covers the call, and throws if none does; any other extra takes the
                        // target's next argument in order.
                        int slot = annotations != null && annotation(null, annotations, "Local") != null
                                ? target.localVariables.stream().filter(v -> v.desc.equals(desc) && target.instructions.indexOf(v.start) < at
                                        && at < target.instructions.indexOf(v.end)).findFirst().orElseThrow().index
                                : slots(target)[argument++];
                        loads.add(new VarInsnNode(params[i].getOpcode(ILOAD), slot));
                        types.add(params[i]);
                    }
                    // Named with the current method count, e.g. handle$bridge12, so each wrapped
                    // call site gets its own bridge.
                    var bridge = new MethodNode(ACC_PRIVATE | ACC_STATIC, handler.name + "$bridge" + into.methods.size(),
                            Type.getMethodDescriptor(Type.getReturnType(m.desc), types.toArray(Type[]::new)), null, null);
                    int[] slots = slots(bridge);
                    if (!handlerStatic) bridge.instructions.add(new VarInsnNode(ALOAD, slots[operands]));
                    for (int i = 0; i < operands; i++) bridge.instructions.add(new VarInsnNode(types.get(i).getOpcode(ILOAD), slots[i]));
                    bridge.instructions.add(new TypeInsnNode(NEW, Type.getInternalName(Call.class)));
                    bridge.instructions.add(new InsnNode(DUP));
                    bridge.instructions.add(new LdcInsnNode(m.owner));
                    bridge.instructions.add(new LdcInsnNode(m.name));
                    bridge.instructions.add(new MethodInsnNode(INVOKESPECIAL, Type.getInternalName(Call.class), "<init>",
                            "(Ljava/lang/String;Ljava/lang/String;)V", false));
                    // For an instance handler the loop skips the this slot, already loaded as the
                    // receiver.
                    for (int i = handlerStatic ? operands : operands + 1; i < types.size(); i++)
                        bridge.instructions.add(new VarInsnNode(types.get(i).getOpcode(ILOAD), slots[i]));
                    bridge.instructions.add(call.clone(null));
                    bridge.instructions.add(new InsnNode(Type.getReturnType(m.desc).getOpcode(IRETURN)));
                    into.methods.add(bridge);
                    // The call's operands stay on the stack, so putting the extra loads and an
                    // invokestatic of the bridge after the call, then removing it, hands them over
                    // unchanged.
                    loads.add(new MethodInsnNode(INVOKESTATIC, into.name, bridge.name, bridge.desc, false));
                    target.instructions.insert(m, loads);
                    target.instructions.remove(m);
                }
    }

    /** The slot of each of a method's arguments. */
    private static int[] slots(MethodNode method) {
        Type[] args = Type.getArgumentTypes(method.desc);
        int[] slots = new int[args.length];
        // Slots start at 0 for a static method and 1 otherwise, and long and double take two:
        // instance (JI)V gives [1, 3].
        for (int i = 0, slot = (method.access & ACC_STATIC) != 0 ? 0 : 1; i < args.length; slot += args[i++].getSize()) slots[i] = slot;
        return slots;
    }

    /** The call that a {@code @WrapOperation} wraps, made on its first argument unless the method is static. */
    public record Call(String owner, String name) implements Operation<Object> {
        @Override
        public Object call(Object... args) {
            try {
                // The first public method with the name, inherited ones included, is used; a
                // static one gets every argument, an instance one runs on args[0] with the rest,
                // so call(foo, 3) runs foo.bar(3).
                for (var method : Class.forName(owner.replace('/', '.')).getMethods())
                    if (method.getName().equals(name))
                        return Modifier.isStatic(method.getModifiers()) ? method.invoke(null, args)
                                : method.invoke(args[0], Arrays.copyOfRange(args, 1, args.length));
            } catch (ReflectiveOperationException e) {
                // InvocationTargetException is a ReflectiveOperationException, so an exception
                // thrown by the called method also ends here.
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException(name);
        }
    }

    /** Loads a method's arguments, after {@code this}. */
    private static InsnList arguments(MethodNode method) {
        var insns = new InsnList();
        // Starts at slot 0 for a static method and 1 otherwise and steps two slots for long and
        // double; this itself is never loaded.
        int slot = (method.access & ACC_STATIC) != 0 ? 0 : 1;
        for (Type arg : Type.getArgumentTypes(method.desc)) {
            insns.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
        return insns;
    }

    /** The wrapped method of a {@code @WrapMethod}, called by its handler. */
    public record Original(Object target, String name) implements Operation<Object> {
        @Override
        public Object call(Object... args) {
            // Only methods the target's runtime class declares are searched; setAccessible allows
            // a private one, and the first with the name gets args as given.
            for (var method : target.getClass().getDeclaredMethods())
                if (method.getName().equals(name)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            throw new IllegalStateException(name);
        }
    }

    /** Applies an accessor interface: the target implements it, each getter reading and each setter writing its field. */
    private static void accessors(ClassNode into, ClassNode mixin) {
        // The target takes the interface, whose abstract methods the loop then implements.
        into.interfaces.add(mixin.name);
        for (var method : mixin.methods) {
            var invoker = annotation(method.visibleAnnotations, method.invisibleAnnotations, "Invoker");
            if (invoker != null) {
                var bridge = new MethodNode(ACC_PUBLIC, method.name, method.desc, null, null);
                // The annotation's first value, at values index 1, names the private method, which
                // the bridge calls on this.
                bridge.instructions = call(method.desc, into.name, (String) invoker.values.get(1), false);
                into.methods.add(bridge);
            }
            var named = annotation(method.visibleAnnotations, method.invisibleAnnotations, "Accessor");
            if (named == null) continue;
            // The field's type comes from the target's fields, which by now include earlier
            // mixins' fields; an unknown name throws.
            String field = (String) named.values.get(1);
            String type = into.fields.stream().filter(f -> f.name.equals(field)).findFirst().orElseThrow().desc;
            var impl = new MethodNode(ACC_PUBLIC, method.name, method.desc, null, null);
            impl.instructions.add(new VarInsnNode(ALOAD, 0));
            // No arguments means a getter returning the field; otherwise a setter storing slot 1
            // and returning by its own return type, RETURN for void.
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
            // The bridge is static when the interface method is, and calls the private method the
            // annotation names.
            var bridge = new MethodNode(ACC_PUBLIC | (method.access & ACC_STATIC), method.name, method.desc, null, null);
            bridge.instructions = call(method.desc, into.name, (String) named.values.get(1), isStatic);
            into.methods.add(bridge);
            if (!isStatic) {
                // Instance invokers make the target implement the interface, added once however
                // many there are.
                if (!into.interfaces.contains(mixin.name)) into.interfaces.add(mixin.name);
                continue;
            }
            // The static interface method now calls the target's bridge; its try/catch entries are
            // cleared because they point at labels of the replaced code.
            method.instructions = call(method.desc, into.name, method.name, true);
            method.tryCatchBlocks.clear();
        }
        // When the target implements the interface only the target is defined; otherwise the
        // rewritten interface is defined as well, each in its own neighbour's package.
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
        // Arguments start past this, or at 0 when static; invokespecial calls the owner's method
        // directly, which reaches a private one.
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
