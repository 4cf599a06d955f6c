import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** Build tool, run by maven-antrun (java sourcefile=...): rewrites android.support.* references in every
 *  IN_DIR/*.aar to AndroidX, as Gradle's android.enableJetifier=true does, writing OUT_DIR/<same name>.aar.
 *  Usage: java -cp jetifier-processor-and-deps Jetify.java IN_DIR OUT_DIR */
public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0]), out = new File(args[1]);
        out.mkdirs();
        Set<FileMapping> files = new LinkedHashSet<>();
        File[] aars = in.listFiles((d, n) -> n.endsWith(".aar"));
        if (aars != null) for (File f : aars) files.add(new FileMapping(f, new File(out, f.getName())));
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false /* reversedMode */, false /* rewritingSupportLib */, true /* useFallbackIfTypeIsMissing */,
                false /* allowAmbiguousPackages */, true /* stripSignatures */, null /* dataBindingVersion */);
        int modified = processor.transform2(files, true /* copyUnmodifiedLibsAlso */,
                false /* skipLibsWithAndroidXReferences */).getNumberOfLibsModified();
        System.out.println("Jetify: " + files.size() + " AAR(s) copied to " + out + ", " + modified + " rewritten");
    }
}
