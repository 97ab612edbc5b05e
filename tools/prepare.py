#!/usr/bin/env python3
"""Build step that Maven runs before compiling (generate-sources).

1. Links every source under src/main/java that is not named in not-yet-built.txt into
   target/generated-sources/included, the folder the compilers read.
2. Unpacks the AARs that Maven copied to target/aars: their classes into target/classes (so they are
   on the compile and test classpath) and target/aar-classes (for tools/check.py), their res/ and
   manifest package for aapt.
3. Runs Debian's aapt on src/main/AndroidManifest.xml, src/main/res and the AARs' res: R.java for the
   app package, the R packages the code uses (tools/r-packages.txt) and the AARs' packages, one set of
   constant ids; and the resource apk of each client (student: the manifest's package; teacher: the
   same resources renamed to com.xh.smartclasstch).
4. Writes the test_config.properties that points Robolectric at each client's manifest and apk.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
JAVA = os.path.join(ROOT, 'src', 'main', 'java')
INCLUDED = os.path.join(TARGET, 'generated-sources', 'included')
TESTS = os.path.join(ROOT, 'src', 'test', 'java')
INCLUDED_TESTS = os.path.join(TARGET, 'generated-test-sources', 'included')
R_OUT = os.path.join(TARGET, 'generated-sources', 'r')
CLASSES = os.path.join(TARGET, 'classes')
AAR_CLASSES = os.path.join(TARGET, 'aar-classes')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
TEACHER_PACKAGE = 'com.xh.smartclasstch'


def read_list(path):
    if not os.path.exists(path):
        return set()
    with open(path, encoding='utf-8') as f:
        return {l.strip() for l in f if l.strip() and not l.startswith('#')}


def link_sources(java=JAVA, included=INCLUDED):
    """Main sources (and with other folders, the tests) less the files on not-yet-built.txt."""
    excluded = read_list(os.path.join(ROOT, 'not-yet-built.txt'))
    wanted = set()
    for d, _, files in os.walk(java):
        for n in files:
            if n.endswith(('.java', '.kt')):
                rel = os.path.relpath(os.path.join(d, n), ROOT)
                if rel not in excluded:
                    wanted.add(os.path.relpath(os.path.join(d, n), java))
    for d, _, files in os.walk(included):
        for n in files:
            p = os.path.join(d, n)
            if os.path.relpath(p, included) not in wanted:
                os.remove(p)
    for rel in wanted:
        src, dst = os.path.join(java, rel), os.path.join(included, rel)
        if os.path.exists(dst):
            if os.path.samefile(src, dst):
                continue
            os.remove(dst)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        try:
            os.link(src, dst)
        except OSError:
            shutil.copy2(src, dst)
    return len(wanted)


def unpack_aars():
    """Returns [(package, res dir)] of the AARs."""
    out = []
    aars = os.path.join(TARGET, 'aars')
    for n in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not n.endswith('.aar'):
            continue
        aar = os.path.join(aars, n)
        dest = os.path.join(TARGET, 'aar', n[:-4])
        stamp = os.path.join(dest, '.stamp')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest, [e for e in z.namelist() if e.startswith(('res/', 'libs/'))
                                    or e in ('classes.jar', 'AndroidManifest.xml')])
            for d, _, files in os.walk(os.path.join(dest, 'res')):
                for f in files:
                    if f.endswith('.xml') and os.path.basename(d).startswith('values'):
                        for_aapt1(os.path.join(d, f))
            open(stamp, 'w').close()
        jars = [os.path.join(dest, 'classes.jar')]
        libs = os.path.join(dest, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for classes in (AAR_CLASSES, CLASSES):
            cstamp = os.path.join(classes, '.aar2-' + n[:-4])
            if not os.path.exists(cstamp):
                for j in jars:
                    if os.path.exists(j):
                        with zipfile.ZipFile(j) as z:
                            for e in z.namelist():
                                if (e.endswith('.class') and not e.startswith('META-INF/')) or e.endswith('.kotlin_module'):
                                    z.extract(e, classes)
                os.makedirs(classes, exist_ok=True)
                open(cstamp, 'w').close()
        with open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8') as f:
            pkg = re.search(r'package="([^"]+)"', f.read()).group(1)
        res = os.path.join(dest, 'res')
        out.append((pkg, res if os.path.isdir(res) and os.listdir(res) else None))
    return out


def for_aapt1(path):
    """Debian's aapt (1) reads an AAR's values as aapt2 wrote them, less three forms: a bare <id>, a
    format given to a framework attribute, and an attribute named twice in one declare-styleable."""
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)

    def dedupe(m):
        seen = set()

        def once(a):
            if a.group(1) in seen:
                return ''
            seen.add(a.group(1))
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*/>', once, m.group(0))
    new = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def unpack_test_aars():
    """The classes of the AARs that only the tests use (androidx.test), for surefire's class path."""
    aars = os.path.join(TARGET, 'test-aars')
    out = os.path.join(TARGET, 'test-aar-classes')
    for n in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if n.endswith('.aar') and not os.path.exists(os.path.join(TARGET, 'aars', n)):
            with zipfile.ZipFile(os.path.join(aars, n)) as z, zipfile.ZipFile(z.open('classes.jar')) as j:
                for e in j.namelist():
                    if e.endswith('.class') and not e.startswith('META-INF/'):
                        j.extract(e, out)


def manifest_package(path):
    with open(path, encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def aapt(aars, r_out=R_OUT, apks=True):
    app = manifest_package(MANIFEST)
    pkgs = [p for p in read_list(os.path.join(ROOT, 'tools', 'r-packages.txt'))]
    pkgs += [p for p, _ in aars]
    extra = sorted({p for p in pkgs if p != app})
    base = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-I', FRAMEWORK,
            '-S', RES]
    for _, res in aars:
        if res:
            base += ['-S', res]
    if os.path.isdir(ASSETS):
        base += ['-A', ASSETS]
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    run(base + ['-m', '-J', r_out, '--extra-packages', ':'.join(extra), '-M', MANIFEST]
        + (['-F', os.path.join(TARGET, 'resources-student.ap_')] if apks else []))
    if not apks:
        return
    teacher_dir = os.path.join(TARGET, 'manifest-teacher')
    os.makedirs(teacher_dir, exist_ok=True)
    teacher_manifest = os.path.join(teacher_dir, 'AndroidManifest.xml')
    with open(MANIFEST, encoding='utf-8') as f:
        text = f.read()
    with open(teacher_manifest, 'w', encoding='utf-8') as f:
        f.write(teacher(text, app))
    run(base + ['-M', teacher_manifest, '-F', os.path.join(TARGET, 'resources-teacher.ap_')])
    robolectric_config('student', MANIFEST, 'resources-student.ap_')
    robolectric_config('teacher', teacher_manifest, 'resources-teacher.ap_')


def teacher(text, student_package):
    """The teacher client's manifest: the teacher package, and the launcher filter of the teacher
    start in place of the student's (the lines between the `client:` comments)."""
    text = text.replace('package="%s"' % student_package, 'package="%s"' % TEACHER_PACKAGE, 1)
    text = re.sub(r'<!-- client:student -->.*?<!-- /client:student -->', '', text, flags=re.S)
    return text.replace('<!-- client:teacher ', '').replace(' /client:teacher -->', '')


def robolectric_config(client, manifest, apk):
    d = os.path.join(TARGET, 'robolectric-' + client, 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, apk))
        f.write('android_merged_assets=%s\n' % ASSETS)


def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit('aapt failed')


if __name__ == '__main__':
    n = link_sources()
    link_sources(TESTS, INCLUDED_TESTS)
    aapt(unpack_aars())
    unpack_test_aars()
    print('prepare: %d sources in the build' % n)
