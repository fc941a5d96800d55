import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import jdk.internal.org.objectweb.asm.ClassReader;
import jdk.internal.org.objectweb.asm.ClassVisitor;
import jdk.internal.org.objectweb.asm.ClassWriter;
import jdk.internal.org.objectweb.asm.MethodVisitor;
import jdk.internal.org.objectweb.asm.Opcodes;

/**
 * Build step, compile time only. android-all, the jar the app compiles against, holds the hidden
 * framework method int Context.getUserId(), which the public SDK does not show; it clashes with
 * the app's own String MainApplication.getUserId(). This writes Context and ContextWrapper without
 * that method into the class output folder, first on javac's class path; the pom deletes them
 * again after compiling, so tests run against the whole framework.
 * Usage: java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED
 *        CompileShim.java ANDROID_ALL_JAR OUT_DIR
 */
public class CompileShim {
    public static void main(String[] args) throws Exception {
        try (ZipFile jar = new ZipFile(args[0])) {
            for (String name : new String[] {"android/content/Context.class", "android/content/ContextWrapper.class"}) {
                ClassWriter writer = new ClassWriter(0);
                try (InputStream in = jar.getInputStream(jar.getEntry(name))) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM8, writer) {
                        @Override
                        public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                            if (method.equals("getUserId") && desc.equals("()I")) {
                                return null;
                            }
                            return super.visitMethod(access, method, desc, signature, exceptions);
                        }
                    }, 0);
                }
                Path out = Path.of(args[1], name);
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
