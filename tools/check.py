#!/usr/bin/env python3
"""Compiles the tree outside Maven, for developers, and reports errors file by file.

  python3 tools/check.py [prefix ...]   compile what is in the build plus the files under the prefixes
                                        (paths such as src/main/java/com/xh/xhcore); print their errors
  python3 tools/check.py --fixpoint     start from every source, drop the files that fail until the
                                        rest compiles, and write not-yet-built.txt (files named in
                                        tools/kept-out.txt stay out)
Needs target/classpath.txt (mvn dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
-DincludeScope=compile) and the AARs unpacked (mvn generate-sources) once.
"""
import fcntl, os, re, shutil, subprocess, sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import prepare

ROOT = prepare.ROOT
OUT = os.environ.get('CHECK_OUT') or os.path.join(ROOT, 'target', 'check')
SRC = 'src/main/java/'
EXTRA = ['stubs/java', 'stubs/server/java']
KOTLINC = os.path.join(os.path.expanduser('~'), '.m2', 'repository', 'org', 'jetbrains', 'kotlin')


def kotlinc_cp():
    jars = ['kotlin-compiler-embeddable/1.9.25/kotlin-compiler-embeddable-1.9.25.jar',
            'kotlin-stdlib/1.9.25/kotlin-stdlib-1.9.25.jar',
            'kotlin-script-runtime/1.9.25/kotlin-script-runtime-1.9.25.jar',
            'kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
            'kotlin-daemon-embeddable/1.9.25/kotlin-daemon-embeddable-1.9.25.jar']
    cp = [os.path.join(KOTLINC, j) for j in jars]
    cp.append(os.path.join(os.path.expanduser('~'), '.m2/repository/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar'))
    cp.append(os.path.join(os.path.expanduser('~'), '.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar'))
    return ':'.join(cp)


def all_sources(src=SRC):
    out = []
    for d, _, files in os.walk(os.path.join(ROOT, src)):
        for n in files:
            if n.endswith(('.java', '.kt')):
                out.append(os.path.relpath(os.path.join(d, n), ROOT))
    return sorted(out)


def extra_sources():
    out = []
    for e in EXTRA:
        for d, _, files in os.walk(os.path.join(ROOT, e)):
            out += [os.path.join(d, n) for n in files if n.endswith(('.java', '.kt'))]
    return out


def classpath(name='classpath.txt'):
    with open(os.path.join(ROOT, 'target', name)) as f:
        cp = f.read().strip()
    return ':'.join([prepare.AAR_CLASSES] + [e for e in cp.split(':') if not e.endswith('.aar')])


KERR = re.compile(r'^e: (?:file://)?(/[^:]+\.(?:kt|java)):(\d+):(\d+):? (.*)$')
KERR2 = re.compile(r'^(\S+\.(?:kt|java)):(\d+):(\d+): error: (.*)$')
JERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')


def rel(path):
    path = os.path.join(ROOT, path)
    src = os.path.join(OUT, 'src')
    if path.startswith(src + os.sep):
        return SRC + os.path.relpath(path, src)
    return os.path.relpath(os.path.realpath(path), ROOT)


def link(files):
    """The files, linked under OUT/src as the compilers see them in Maven (one source folder)."""
    src = os.path.join(OUT, 'src')
    shutil.rmtree(src, ignore_errors=True)
    for f in files:
        dst = os.path.join(src, os.path.relpath(f, SRC))
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        os.link(os.path.join(ROOT, f), dst)
    return src


def compile_kotlin(files, rdir, cp_first=''):
    src = link(files)
    out = os.path.join(OUT, 'kotlin')
    shutil.rmtree(out, ignore_errors=True)
    argfile = os.path.join(OUT, 'kotlin.args')
    with open(argfile, 'w') as f:
        f.write('\n'.join([src, rdir] + [os.path.join(ROOT, e) for e in EXTRA if os.path.isdir(os.path.join(ROOT, e))]))
    cmd = ['java', '-Xmx8g', '-Xss8m', '-cp', kotlinc_cp(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
           '-d', out, '-cp', cp_first + classpath(), '-jvm-target', '17', '-no-stdlib', '-no-reflect',
           '-Xno-call-assertions', '-Xno-param-assertions', '-nowarn', '-Xplugin=' + os.path.join(KOTLINC, 'kotlin-parcelize-compiler/1.9.25/kotlin-parcelize-compiler-1.9.25.jar'), '-Xnullability-annotations=@android.annotation:warn', '@' + argfile]
    p = subprocess.run(cmd, capture_output=True, text=True)
    errs = {}
    for line in (p.stdout + p.stderr).splitlines():
        s = re.match(r'\s+class ([\w.]+), unresolved supertypes', line)
        if s:
            base = os.path.join(SRC, *s.group(1).split('.'))
            for ext in ('.kt', '.java'):
                if os.path.exists(os.path.join(ROOT, base + ext)):
                    errs.setdefault(base + ext, []).append('unresolved supertypes: ' + line.strip())
        m = KERR.match(line) or KERR2.match(line)
        if m:
            errs.setdefault(rel(m.group(1)), []).append('%s:%s: %s' % (m.group(2), m.group(3), m.group(4)))
    if p.returncode and not errs:
        sys.stderr.write((p.stdout + p.stderr)[-4000:])
        sys.exit('kotlinc failed without file errors')
    return errs, out


def compile_java(files, kout, rdir, extra=True):
    java = [os.path.join(ROOT, f) for f in files if f.endswith('.java')]
    java += [f for f in extra_sources() if f.endswith('.java')] if extra else []
    for d, _, fs in os.walk(rdir):
        java += [os.path.join(d, n) for n in fs if n.endswith('.java')]
    out = os.path.join(OUT, 'java')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    argfile = os.path.join(OUT, 'java.args')
    with open(argfile, 'w') as f:
        f.write('\n'.join(java))
    cmd = ['javac', '-J-Xmx6g', '-d', out, '-cp', kout + ':' + classpath(), '-encoding', 'UTF-8',
           '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
           '--release', '17', '@' + argfile]
    p = subprocess.run(cmd, capture_output=True, text=True)
    errs = {}
    lines = (p.stdout + p.stderr).splitlines()
    for i, line in enumerate(lines):
        m = JERR.match(line)
        if m:
            sym = [l.strip() for l in lines[i + 1:i + 5] if l.strip().startswith(('symbol:', 'location:'))]
            errs.setdefault(rel(m.group(1)), []).append(' '.join(['%s: %s' % (m.group(2), m.group(3))] + sym))
    if p.returncode and not errs:
        sys.stderr.write((p.stdout + p.stderr)[-4000:])
        sys.exit('javac failed without file errors')
    return errs


def compile_tests(files, kout):
    """Java tests against the main classes that compile_java left in OUT/java."""
    out = os.path.join(OUT, 'test')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    cmd = ['javac', '-d', out, '-cp', ':'.join([os.path.join(OUT, 'java'), kout, os.path.join(prepare.TARGET, 'test-aar-classes'),
                                    classpath('classpath-test.txt')]),
           '-encoding', 'UTF-8', '-proc:none', '-nowarn', '-Xmaxerrs', '100000',
           '-XDshould-stop.ifError=FLOW', '--release', '17'] + [os.path.join(ROOT, f) for f in files]
    p = subprocess.run(cmd, capture_output=True, text=True)
    errs = {}
    for line in (p.stdout + p.stderr).splitlines():
        m = JERR.match(line)
        if m:
            errs.setdefault(rel(m.group(1)), []).append('%s: %s' % (m.group(2), m.group(3)))
    return errs


def resources():
    r_out = os.path.join(OUT, 'r')
    prepare.aapt(prepare.unpack_aars(), r_out, apks=False)
    return r_out


def users(bad, files):
    """The files that import a class of the failing files: they cannot compile without them, so they
    go out in the same round."""
    index = {}
    for f in files:
        if f.startswith(SRC) and f not in bad:
            with open(os.path.join(ROOT, f), encoding='utf-8', errors='replace') as fh:
                text = fh.read()
            # imports, and the capitalised words that may name a class of the same package
            index[f] = (set(re.findall(r'import\s+([\w.]+)', text)), set(re.findall(r'\b[A-Z]\w*', text)))
    out, new = set(bad), set(bad)
    while new:
        names = {f[len(SRC):].rsplit('.', 1)[0].replace('/', '.') for f in new if f.startswith(SRC)}
        local = {n.rpartition('.')[0]: set() for n in names}
        for n in names:
            local[n.rpartition('.')[0]].add(n.rpartition('.')[2])
        new = set()
        for f, (imports, words) in index.items():
            pkg = f[len(SRC):].rsplit('/', 1)[0].replace('/', '.')
            if f not in out and (imports & names or words & local.get(pkg, set())):
                new.add(f)
        out |= new
    return out


def fixpoint():
    kept = prepare.read_list(os.path.join(ROOT, 'tools', 'kept-out.txt'))
    files = [f for f in all_sources() if f not in kept]
    rdir = resources()
    out = set(kept)
    kotlin_stale = True
    while True:
        while kotlin_stale:
            kerr, kout = compile_kotlin(files, rdir)
            bad = {f for f in kerr if f.startswith(SRC)}
            if not kerr:
                break
            if not bad:
                report(kerr)
                sys.exit('errors outside src/main/java')
            bad = users(bad, files)
            print('kotlin: %d files fail or use them' % len(bad), flush=True)
            out |= bad
            files = [f for f in files if f not in bad]
        jerr = compile_java(files, kout, rdir)
        bad = {f for f in jerr if f.startswith(SRC)}
        if not jerr:
            if not kotlin_stale:
                # Java passed against Kotlin classes compiled before the last drops: once more with
                # Kotlin compiled from the files that are left
                kotlin_stale = True
                continue
            break
        if not bad:
            report(jerr)
            sys.exit('errors outside src/main/java')
        bad = users(bad, files)
        print('java: %d files fail or use them' % len(bad), flush=True)
        out |= bad
        files = [f for f in files if f not in bad]
        # the dropped files' users went with them: Java goes on against the Kotlin classes as they are
        kotlin_stale = False
    tests = all_sources('src/test/java/')
    while tests:
        terr = compile_tests(tests, kout)
        bad = {f for f in terr if f.startswith('src/test/java/')}
        if not bad:
            break
        print('tests: %d files fail' % len(bad), flush=True)
        out |= bad
        tests = [f for f in tests if f not in bad]
    with open(os.path.join(ROOT, 'not-yet-built.txt'), 'w') as f:
        f.write('# Files under src/main/java that are not in the build yet (tools/prepare.py leaves them out).\n')
        f.write('# Written by tools/check.py --fixpoint; README says why the ones in tools/kept-out.txt stay out.\n')
        f.write('\n'.join(sorted(out)) + '\n')
    print('in the build: %d of %d files' % (len(files), len(all_sources())))


def report(errs, prefixes=None):
    n = 0
    for f in sorted(errs):
        if prefixes and not any(f.startswith(p) for p in prefixes):
            continue
        print('== ' + f)
        for e in errs[f][:30]:
            print('   ' + e)
        n += 1
    return n


def check(prefixes):
    prefixes = [p.rstrip('/') for p in prefixes]
    excluded = prepare.read_list(os.path.join(ROOT, 'not-yet-built.txt'))
    kept = prepare.read_list(os.path.join(ROOT, 'tools', 'kept-out.txt'))
    files = [f for f in all_sources()
             if f not in excluded or (any(f.startswith(p) for p in prefixes) and f not in kept)]
    rdir = resources()
    dropped = set()
    for _ in range(4):
        kerr, kout = compile_kotlin(files, rdir)
        mine = {f for f in kerr if any(f.startswith(p) for p in prefixes) or not f.startswith(SRC)}
        others = set(kerr) - mine
        if mine or not others:
            break
        dropped |= others
        files = [f for f in files if f not in others]
    if kerr:
        print('KOTLIN errors (Java not compiled):')
        report(kerr, None if not prefixes else prefixes + ['stubs'])
        if dropped:
            print('(also dropped %d other Kotlin files that failed)' % len(dropped))
        return
    jerr = compile_java(files, kout, rdir)
    n = report(jerr, (prefixes + ['stubs']) if prefixes else None)
    other = [f for f in jerr if not any(f.startswith(p) for p in prefixes + ['stubs'])]
    print('files with errors under the prefixes: %d; elsewhere: %d%s' % (
        n, len(other), (' (%s ...)' % ', '.join(sorted(other)[:5])) if other else ''))
    if dropped:
        print('Kotlin files elsewhere that failed and were left out: %d' % len(dropped))


def quick(prefixes):
    """Compiles only the files under the prefixes, against target/classes of the last mvn compile."""
    prefixes = [p.rstrip('/') for p in prefixes]
    kept = prepare.read_list(os.path.join(ROOT, 'tools', 'kept-out.txt'))
    files = [f for f in all_sources() if any(f.startswith(p) for p in prefixes) and f not in kept]
    rdir = resources()
    built = os.path.join(prepare.TARGET, 'classes') + ':'
    kerr, kout = compile_kotlin(files, rdir, built) if any(f.endswith('.kt') for f in files) else ({}, built)
    if kerr:
        print('KOTLIN errors (Java not compiled):')
        report(kerr)
        return
    jerr = compile_java(files, kout + ':' + built.rstrip(':'), rdir, extra=False)
    n = report(jerr)
    print('files with errors: %d of %d' % (n, len(files)))


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, '.lock'), 'w') as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        if sys.argv[1:2] == ['--fixpoint']:
            fixpoint()
        elif sys.argv[1:2] == ['--quick']:
            quick(sys.argv[2:])
        else:
            check(sys.argv[1:])
