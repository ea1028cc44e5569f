// Android build steps that Maven has no plugin for here (run by gmavenplus at process-sources):
// puts each AAR's classes.jar on the class paths, makes R and the resource apk with Debian's aapt,
// writes Robolectric's test config and compiles the Kotlin sources with the Android extensions.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.DependencyRequest

def base = project.basedir
def target = new File(project.build.directory)
def run = { List<String> cmd ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
    def out = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("failed: ${cmd[0]}\n$out")
}

['openvpn', 'billing', 'ads', 'fivestars', 'cardslider'].each { project.addCompileSourceRoot(new File(base, "stubs/$it").path) }
['api', 'host'].each { project.addTestCompileSourceRoot(new File(base, "stubs/$it").path) }

// AARs: unpack, make their res readable by aapt v1, and put classes.jar on the class path.
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'jar'
handler.language = 'java'
def aars = project.artifacts.findAll { it.type == 'aar' }
aars.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        new java.util.zip.ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.bytes = zip.getInputStream(e).bytes
            }
        }
        def res = new File(dir, 'res')
        if (res.exists()) res.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.getText('UTF-8'), o = t
            if (f.parentFile.name.startsWith('values')) {
                t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                t = t.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
            } else {
                t = t.replace('"@id/', '"@+id/')
            }
            if (t != o) f.setText(t, 'UTF-8')
        }
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = handler
}

// R and the resource apk.
def gen = new File(target, 'generated-sources/r')
def apk = new File(target, 'aldara.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def compileAars = aars.findAll { it.scope in ['compile', 'runtime'] }
  .collect { new File(target, "aars/${it.groupId}-${it.artifactId}-${it.version}") }
def packages = compileAars.findAll { new File(it, 'R.txt').size() > 0 }
  .collect { (new File(it, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1] }.unique()
gen.mkdirs()
def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', manifest,
            '-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen, '-F', apk,
            '-S', new File(base, 'src/main/res')]
compileAars.each { if (new File(it, 'res').exists()) aapt += ['-S', new File(it, 'res')] }
aapt += ['-A', new File(base, 'src/main/assets'), '--extra-packages', packages.join(':')]
run(aapt)
project.addCompileSourceRoot(gen.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_merged_assets=${new File(base, 'src/main/assets').absolutePath}
android_custom_package=com.aldara
"""

// android-all for the test JVM's own class path, without Build$VERSION (see the pom's surefire).
def jvmJar = new File(target, 'android-all-jvm.jar')
if (!jvmJar.exists()) {
    def all = project.artifacts.find { it.artifactId == 'android-all' }.file
    new java.util.zip.ZipFile(all).withCloseable { zip ->
        new java.util.zip.ZipOutputStream(new FileOutputStream(jvmJar)).withCloseable { out ->
            zip.entries().findAll { it.name != 'android/os/Build$VERSION.class' }.each { e ->
                out.putNextEntry(new java.util.zip.ZipEntry(e.name))
                out << zip.getInputStream(e)
                out.closeEntry()
            }
        }
    }
}

// Kotlin, with the sources it reads (Java, stubs, R), before javac compiles the Java sources.
def system = session.container.lookup(org.eclipse.aether.RepositorySystem)
def resolve = { String coords ->
    def request = new CollectRequest(new Dependency(new DefaultArtifact(coords), 'runtime'), project.remoteProjectRepositories)
    system.resolveDependencies(session.repositorySession, new DependencyRequest(request, null)).artifactResults*.artifact*.file
}
def kotlinc = resolve("org.jetbrains.kotlin:kotlin-compiler-embeddable:${project.properties['kotlin.version']}") +
        resolve('org.jetbrains:annotations:13.0')
def extensions = resolve("org.jetbrains.kotlin:kotlin-android-extensions:${project.properties['kotlin.version']}")[0]
def classes = new File(project.build.outputDirectory)
classes.mkdirs()
def classpath = project.artifacts.findAll { it.scope in ['compile', 'provided', 'system'] }*.file
def sources = [new File(base, 'src/main/java')] + project.compileSourceRoots.findAll { it.contains('stubs') }.collect { new File(it) }.findAll { it.exists() }
def stamp = new File(target, 'kotlin.stamp')
def newest = ([new File(base, 'src/main/res')] + sources).collect { d ->
    def m = 0L; d.eachFileRecurse { m = Math.max(m, it.lastModified()) }; m }.max()
if (!stamp.exists() || stamp.lastModified() < newest) {
    run(['java', '-cp', kotlinc.join(File.pathSeparator), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
         '-no-stdlib', '-no-reflect', '-jvm-target', '17', '-Xskip-metadata-version-check', '-nowarn',
         // android-all keeps the platform's @Nullable, which the SDK's android.jar only warns about
         '-Xnullability-annotations=@android.annotation:warn',
         '-d', classes, '-classpath', classpath.join(File.pathSeparator),
         "-Xplugin=$extensions", '-P', 'plugin:org.jetbrains.kotlin.android:package=com.aldara',
         '-P', "plugin:org.jetbrains.kotlin.android:variant=main;${new File(base, 'src/main/res').absolutePath}"] + sources + [gen])
    stamp.text = ''
}
